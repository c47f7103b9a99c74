package com.fenmeria.services;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.Property;
import com.fenmeria.model.PropertyItem;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the local SQLite store with a fixed florist catalog, then merges extra properties from
 * Firestore into it in the background.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {

    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    /**
     * Must be assigned before use, and must be a MealServiceImpl, because both methods cast it to
     * that class.
     */
    public MealService mealService;
    public MealCategoryServiceImpl mealCategoryService;
    /**
     * Must be assigned before setMealImages runs; the Firestore read goes through this instance.
     */
    public FirebaseFirestore db;


    /**
     * Order matters: categories go in before meals, meals before the history copy, and the
     * property item before the properties that point at it.
     */
    @Override
    public final void setFloristDatabase(SQLiteDatabase database) {
        // any failure is rethrown unchecked
        try {
            log.info("BusinessTypeSelectionService -> setFloristDatabase");

            ContentValues nameValuePairs = new ContentValues();
            List<MealCategory> mealCategoryList;
            List<Meal> mealList;
            List<PropertyItem> propertyItemList;
            List<Property> propertyList;
            nameValuePairs.clear();
            mealList = new ArrayList<>();

            mealCategoryList = new ArrayList<>();
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 2));
            mealCategoryList.add(new MealCategory(0L, LoginActivity.getStringResources().getString(R.string.design_flowers), 3));
            // Existing categories are removed first, so repeated calls replace the list rather
            // than add to it.
            this.mealCategoryService.deleteAllMealCategory();
            for (MealCategory item : mealCategoryList) {
                nameValuePairs.clear();
                // An id of 0 means "not set", so the ID column is left out and SQLite picks the
                // row id.
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("CATEGORY_NAME", item.getCategoryName());
                nameValuePairs.put("POSITION", item.getCategoryPosition());
                // insertOrThrow throws on a failed insert, so one bad row aborts the whole
                // seeding. Rows already deleted or written stay that way, because this method
                // opens no transaction.
                database.insertOrThrow("MEAL_CATEGORY", null, nameValuePairs);
                nameValuePairs.clear();
            }

            nameValuePairs.clear();
            mealList = new ArrayList<>();
            // Each meal pairs a category id (1L, 2L, 3L) with that category's name. The ids only
            // line up with the categories above if SQLite gave those three rows ids 1, 2 and 3 in
            // insertion order.
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.orchid), 9000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lavender), 2500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 4.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.cactus), 1000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.bamboo), 1200.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 3.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.succulent), 1000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 2.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy), 4000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 5.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.aloe_vera), 3000.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.tulip), 3500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.rose), 2500.0d, 1L, LoginActivity.getStringResources().getString(R.string.potted_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            // Some names (daisy, rose, orchid) appear in two categories. They become separate rows
            // with their own ids and prices, so a name does not identify a meal.
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy), 5000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 16.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.daisy_rose), 7000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.clove), 4000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 13.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.rose), 6000.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 18.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.orchid), 4500.0d, 2L, LoginActivity.getStringResources().getString(R.string.flower_bouquets), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.mini_orchid), 3000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 12.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.succulent_series), 4500.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 8.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.lavender_design), 5500.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 10.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.bonsai), 2000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 6.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));
            mealList.add(new Meal(0L, LoginActivity.getStringResources().getString(R.string.aquarium), 5000.0d, 3L, LoginActivity.getStringResources().getString(R.string.design_flowers), 1, 1, LoginActivity.getStringResources().getString(R.string.Kitchen1), 50, "", 15.0d, 50, LoginActivity.getStringResources().getString(R.string.Piece), 1, 1, "", 1, 0.0d, 0, 1));

            ((MealServiceImpl) this.mealService).deleteAllMeals();
            for (Meal item : mealList){
                nameValuePairs.clear();
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_NAME", item.getMealName());
                nameValuePairs.put("PRICE", item.getPrice());
                nameValuePairs.put("CATEGORY_ID", item.getCategoryId());
                nameValuePairs.put("ENABLED", item.getEnabled());
                nameValuePairs.put("PRINTABLE", item.getPrintable());
                nameValuePairs.put("KITCHEN_NAME", item.getKitchenName());
                nameValuePairs.put("STOCK_NUMBER", item.getStockNumber());
                nameValuePairs.put("BARCODE", item.getMealQr());
                nameValuePairs.put("PURCHASE_PRICE", item.getPurchasePrice());
                nameValuePairs.put("CRITICAL_STOCK_NUMBER", item.getCriticalStockNumber());
                nameValuePairs.put("UNIT_TYPE_NAME", item.getUnitTypeName());
                nameValuePairs.put("PRINTER", item.getPrinterSelection());
                nameValuePairs.put("STOCK_ALERT", item.getStockAlert());
                nameValuePairs.put("DESCRIPTION", item.getDescription());
                nameValuePairs.put("ONLINE_ENABLED", item.getOnline_enabled());
                nameValuePairs.put("DISCOUNT_PRICE", item.getDiscountPrice());
                nameValuePairs.put("PREPARE_TIME", item.getPrepareTime());
                nameValuePairs.put("TYPE", item.getType());
                database.insertOrThrow("MEAL", null, nameValuePairs);
                nameValuePairs.clear();
            }

            ((MealServiceImpl) this.mealService).deleteAllHistories();
            // copy the inserted meals into the meal history
            Cursor cursor = null;
            try {
                // Meals are read back rather than taken from mealList, so each history row carries
                // the ID SQLite assigned, not the 0 placeholder.
                String query = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
                cursor = database.rawQuery(query, null);
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("ID"));
                    String mealName = cursor.getString(cursor.getColumnIndex("MEAL_NAME"));
                    double price = cursor.getDouble(cursor.getColumnIndex("PRICE"));
                    double discountedPrice = cursor.getDouble(cursor.getColumnIndex("DISCOUNT_PRICE"));
                    String unitTypeName = cursor.getString(cursor.getColumnIndex("UNIT_TYPE_NAME"));
                    int printer = cursor.getInt(cursor.getColumnIndex("PRINTER"));
                    nameValuePairs.clear();
                    nameValuePairs.put("ID", id);
                    nameValuePairs.put("MEAL_NAME", mealName);
                    nameValuePairs.put("PRICE", price);
                    nameValuePairs.put("UNIT_TYPE_NAME", unitTypeName);
                    nameValuePairs.put("PRINTER", printer);
                    nameValuePairs.put("DISCOUNT_PRICE", discountedPrice);
                    database.insertOrThrow("MEAL_HISTORY", null, nameValuePairs);
                    nameValuePairs.clear();
                }
            } catch (Throwable th) {
                try {
                    log.error("db error. initmealhistory: " + Util.getErrorMsg(th));
                    throw th;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // Reached only after the loop ends normally; the failure path has already closed the
            // cursor.
            cursor.close();

            nameValuePairs.clear();
            propertyItemList = new ArrayList<>();
            // The property item has fixed ID 1 so the properties below can point at it. It and
            // they use meal id 9, which ties them to whichever meal row holds ID 9.
            propertyItemList.add(new PropertyItem(1L, 9L, LoginActivity.getStringResources().getString(R.string.Extra_Prop), 1, 0));
            for (PropertyItem item : propertyItemList) {
                nameValuePairs.clear();
                // ID is always written here, unlike the other loops, because the properties depend
                // on this exact value.
                nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_ID", item.getMealId());
                nameValuePairs.put("NAME", item.getName());
                nameValuePairs.put("TYPE", item.getType());
                nameValuePairs.put("POSITION", item.getPosition());
                database.insertOrThrow("PROPERTY_ITEM", null, nameValuePairs);
                nameValuePairs.clear();
            }

            nameValuePairs.clear();
            propertyList = new ArrayList<>();
            // Must equal the ID given to the property item above (1). Otherwise the properties
            // point at no item.
            long propertyItemId = 1L;
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.white), 1, (double) 0, 1, propertyItemId));
            propertyList.add(new Property(0L, 9L, LoginActivity.getStringResources().getString(R.string.red), 1, (double) 0, 1, propertyItemId));
            for (Property item : propertyList) {
                nameValuePairs.clear();
                if (item.getId() != 0)
                    nameValuePairs.put("ID", item.getId());
                nameValuePairs.put("MEAL_ID", item.getMealId());
                nameValuePairs.put("PROPERTY_NAME", item.getPropName());
                nameValuePairs.put("PRICEABLE", item.getPriceable());
                nameValuePairs.put("PRICE", item.getPrice());
                nameValuePairs.put("TYPE", item.getType());
                nameValuePairs.put("PROP_ITEM_ID", item.getPropItemId());
                database.insertOrThrow("PROPERTY", null, nameValuePairs);
                nameValuePairs.clear();
            }

            // Returns at once. The Firestore read and the inserts it triggers finish later on
            // another thread, after this method has returned.
            setMealImages(database, "FLORIST");
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Reads DATABASE_TYPES/MARKETPOS/<businessType> and adds the matching property and property
     * item documents through mealService. A meal-view update broadcast is sent when done.
     */
    public final void setMealImages(final SQLiteDatabase SQLdatabase, final String businessType) {
        String subCollection = Constants.FireStoreCollections.DATABASE_TYPES.getDescription();
        db.collection(subCollection)
                .document("MARKETPOS")
                .collection(businessType)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull final Task<QuerySnapshot> task) {
                       // The completion listener runs on the main thread, so parsing and database
                       // writes are moved to a new thread.
                       new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Gives this worker thread a Looper, which Android requires before
                                // anything on it can create a Handler.
                                Looper.prepare();
                                List<Property> propertylist = new ArrayList<>();
                                List<PropertyItem> propertyItemLList = new ArrayList<>();

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    // Only documents whose "Collection" field equals
                                    // COLLECTION_EXTRAS are used. Among those, only TYPE
                                    // "Property" or "PropertyItem" is kept, and anything else is
                                    // ignored.
                                    if (document.get("Collection").toString().equals(Constants.FireStoreCollections.COLLECTION_EXTRAS.getDescription())) {
                                        if (document.get("TYPE").toString().equals("Property")) {
                                            // Each field is turned into text and then parsed. So
                                            // integer and long fields must print as whole numbers
                                            // (for example 1, not 1.0), or parsing throws and this
                                            // thread stops before the broadcast.
                                            propertylist.add(new Property(
                                                    Long.parseLong((document.get("ID").toString())),
                                                    Long.parseLong(document.get("MEAL_ID").toString()),
                                                    document.get("PROPERTY_NAME").toString(),
                                                    Integer.parseInt(document.get("PRICEABLE").toString()),
                                                    Double.parseDouble(document.get("PRICE").toString()),
                                                    Integer.parseInt(document.get("TYPE").toString()),
                                                    Long.parseLong(document.get("PROP_ITEM_ID").toString())
                                            ));
                                        } else if (document.get("TYPE").toString().equals("PropertyItem")) {
                                            propertyItemLList.add(new PropertyItem(
                                                    Long.parseLong((document.get("ID").toString())),
                                                    Long.parseLong(document.get("MEAL_ID").toString()),
                                                    document.get("NAME").toString(),
                                                    Integer.parseInt(document.get("TYPE").toString()),
                                                    Integer.parseInt(document.get("POSITION").toString())
                                            ));
                                        }

                                    }
                                }

                                // Properties are stored before property items, in the order the
                                // query returned them.
                                if (propertylist.size() != 0) {
                                    for (Property property : propertylist) {
                                        ((MealServiceImpl) mealService).addProperty(property);
                                    }
                                }
                                if (propertyItemLList.size() != 0) {
                                    for (PropertyItem propItem : propertyItemLList) {
                                        ((MealServiceImpl) mealService).addPropertyItem(propItem);
                                    }
                                }

                                // The action string comes from resources, so receivers must
                                // register for that same resource string. It is sent even when no
                                // document matched, and only after every add has run.
                                Intent updateMealCollectionIntent = new Intent(LoginActivity.getStringResources().getString(R.string.mealviewfragment_update_action));
                                LoginActivity.getAppContext().sendBroadcast(updateMealCollectionIntent);

                            }
                        }).start();
                    }

                });
    }
}
