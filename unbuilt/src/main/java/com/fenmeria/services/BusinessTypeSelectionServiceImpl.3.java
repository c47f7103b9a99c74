package com.fenmeria.services;

import static com.fenmeria.activity.LoginActivity.getStringResources;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.util.Util;
import com.reposkitchen.R;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Seeds the category table, and for the gift store also the meal and meal history tables, with
 * default rows for the business type chosen by index.
 */
public final class BusinessTypeSelectionServiceImpl implements BusinessTypeSelectionService {
    public static final Logger log = LoggerFactory.getLogger(BusinessTypeSelectionServiceImpl.class);
    public MealService mealService;
    public MealCategoryServiceImpl mealCategoryService;

    /**
     * Maps selection 0 to 13 onto business types, and any other value only logs. Every seeding
     * branch first deletes the existing rows of the tables it fills, so calling it again replaces
     * data rather than adding to it. mealService and mealCategoryService must be assigned before
     * the call. The gift store branch casts mealService to MealServiceImpl, so any other
     * implementation fails there with a ClassCastException.
     */
    @Override
    public final void setDefaultDataForSelectedType(int selection) {
        try {
        ContentValues initialValues = new ContentValues();
        ArrayList<MealCategory> categoryList = new ArrayList<>();
        // One writable handle is shared by every branch and every helper, so all inserts go
        // through the same connection.
        final SQLiteDatabase database = AppData.dbHelper.getWritableDatabase();

        // Cases 0 to 3 insert the same five category names. Only the POSITION numbers differ, and
        // no meals are inserted for these types.
        switch (selection) {
            case 0:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> MARKET");
                initialValues.clear();
                // Names are resolved from string resources at seeding time, so the stored category
                // names are fixed in the language active then.
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 1));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 5));
                // Existing categories are removed before the inserts, so rows from an earlier
                // selection never mix with the new defaults.
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    // The same ContentValues is reused across rows and ID is put only
                    // conditionally, so clearing first keeps one row's keys from reaching the
                    // next.
                    initialValues.clear();
                    // Every default is built with id 0, so ID is left out and the database assigns
                    // it.
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    // insertOrThrow raises on a failed insert instead of returning -1. The outer
                    // catch then rethrows it unchanged.
                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            case 1:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUFFET");
                initialValues.clear();
                // Same names as the market list. Only the order differs, for example Toasts is
                // placed at position 1 here instead of 5.
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 5));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 1));
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            case 2:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CANTEEN");
                initialValues.clear();
                // Same positions as the buffet list.
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 5));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 1));
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            case 3:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GREENGROCER");
                initialValues.clear();
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.NonBarcoded), 4));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Beverage), 2));
                // Greengrocer moves to position 1 for this type. The rest keep the buffet order
                // except Toasts at 5.
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Greengrocer), 1));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Dairyproducts), 3));
                categoryList.add(new MealCategory(0, getStringResources().getString(R.string.Toasts), 5));
                mealCategoryService.deleteAllMealCategory();
                for (MealCategory mc : categoryList) {
                    initialValues.clear();
                    if (mc.getId() != 0) {
                        initialValues.put("ID", mc.getId()); // ID
                    }
                    initialValues.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME

                    initialValues.put("POSITION", mc.getCategoryPosition()); // POSITION

                    database.insertOrThrow("MEAL_CATEGORY", null, initialValues);
                    initialValues.clear();
                }
                break;
            case 4:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> NUTS_SHOP");
                // Cases 4 to 11 delegate to one helper each, and each receives the shared handle.
                setNutsShopDatabase(database);
                break;
            case 5:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> WATER_SALES_DEALER");
                setWaterSalesDealerDatabase(database);
                break;
            case 6:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> BUTCHER");
                setButcherDatabase(database);
                break;
            case 7:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> DELICATESSEN");
                setDelicatessenDatabase(database);
                break;
            case 8:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> STATIONERY");
                setStationeryDatabase(database);
                break;
            case 9:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> SHOE_SHOP");
                setShoeShopDatabase(database);
                break;
            case 10:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> CLOTHING_STORE");
                setClothingStoreDatabase(database);
                break;
            case 11:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> FLORIST");
                setFloristDatabase(database);
                break;
            case 12:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> GIFT_STORE");
                        log.info("BusinessTypeSelectionService -> setGiftStoreDatabase");
                        ContentValues initialValues2 = new ContentValues();
                        initialValues2.clear();
                        ArrayList<MealCategory> categoryList2 = new ArrayList<>();
                        // These four categories get positions 1 to 4 in list order. The meals
                        // below refer to them by the literal category ids 1 to 4, so this relies
                        // on the inserted categories receiving ids 1 to 4 in this same order.
                        categoryList2.add(new MealCategory(0, getStringResources().getString(R.string.home_living), 1));
                        categoryList2.add(new MealCategory(0, getStringResources().getString(R.string.accessory), 2));
                        categoryList2.add(new MealCategory(0, getStringResources().getString(R.string.toys), 3));
                        categoryList2.add(new MealCategory(0, getStringResources().getString(R.string.clothes), 4));
                        // Categories are deleted and refilled before any meal is inserted, so the
                        // category ids the meals point at already exist when the meals go in.
                        mealCategoryService.deleteAllMealCategory();
                        for (MealCategory mc : categoryList2) {
                            initialValues2.clear();
                            if (mc.getId() != 0) {
                                initialValues2.put("ID", mc.getId()); // ID
                            }
                            initialValues2.put("CATEGORY_NAME", mc.getCategoryName()); // CATEGORY_NAME
                            initialValues2.put("POSITION", mc.getCategoryPosition()); // POSITION
                            database.insertOrThrow("MEAL_CATEGORY", null, initialValues2);
                            initialValues2.clear();
                        }
                        ContentValues m_initialValues2 = new ContentValues();
                        m_initialValues2.clear();
                        ArrayList<Meal> meals = new ArrayList<>();
                        // The fourth argument is the category id that ends up in CATEGORY_ID: 1
                        // for home and living, 2 for accessory, 3 for toys and 4 for clothes.
                        meals.add(new Meal(0,getStringResources().getString(R.string.letter_mug),2500,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.magnet),500,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",1,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.key_chain),1000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",3,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.thermos),6000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",28,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.glass_bottle),3000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.snow_globe),5000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",12,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.pillow),9000,1,getStringResources().getString(R.string.home_living),1,1,getStringResources().getString(R.string.Kitchen1),50,"",35,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        meals.add(new Meal(0,getStringResources().getString(R.string.beret),2000,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",7,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.glove),1600,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",5,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.necklace),1500,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",4,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.sunglasses),2000,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",6,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.wall_clock),1700,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",8,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.purse),2500,2,getStringResources().getString(R.string.accessory),1,1,getStringResources().getString(R.string.Kitchen1),50,"",10,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        meals.add(new Meal(0,getStringResources().getString(R.string.plush_toys),1900,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",12,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        // Two rows share the plush_toys name with different prices. Both are
                        // inserted as separate meals.
                        meals.add(new Meal(0,getStringResources().getString(R.string.plush_toys),2400,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",15,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.pop_it),3000,3,getStringResources().getString(R.string.toys),1,1,getStringResources().getString(R.string.Kitchen1),50,"",10,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        meals.add(new Meal(0,getStringResources().getString(R.string.shawl),2000,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",3,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.sock),1500,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",7,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));
                        meals.add(new Meal(0,getStringResources().getString(R.string.mask),1200,4,getStringResources().getString(R.string.clothes),1,1,getStringResources().getString(R.string.Kitchen1),50,"",1,50,getStringResources().getString(R.string.Piece),1,1,"",1,0,0,1));

                        ((MealServiceImpl) mealService).deleteAllMeals();
                        // All existing meals were deleted just before this loop. After it, MEAL
                        // holds only these eighteen rows.
                        for (Meal m : meals) {
                            m_initialValues2.clear();
                            // As with categories, an id of 0 leaves ID out so the database assigns
                            // one.
                            if (m.getId() != 0) {
                                m_initialValues2.put("ID", m.getId()); // ID
                            }
                            m_initialValues2.put("MEAL_NAME", m.getMealName()); // MEAL_NAME
                            m_initialValues2.put("PRICE", m.getPrice()); // PRICE
                            m_initialValues2.put("CATEGORY_ID", m.getCategoryId()); // CATEGORY_ID
                            m_initialValues2.put("ENABLED", m.getEnabled()); // ENABLED
                            m_initialValues2.put("PRINTABLE", m.getPrintable()); // PRINTABLE
                            m_initialValues2.put("KITCHEN_NAME", m.getKitchenName()); // KITCHEN_NAME
                            m_initialValues2.put("STOCK_NUMBER", m.getStockNumber()); // STOCK_NUMBER
                            m_initialValues2.put("BARCODE", m.getMealQr()); // BARCODE
                            m_initialValues2.put("PURCHASE_PRICE", m.getPurchasePrice()); // PURCHASE_PRICE
                            m_initialValues2.put("CRITICAL_STOCK_NUMBER", m.getCriticalStockNumber()); // CRITICAL_STOCK_NUMBER
                            m_initialValues2.put("UNIT_TYPE_NAME", m.getUnitTypeName()); // UNIT_TYPE_NAME
                            m_initialValues2.put("PRINTER", m.getPrinterSelection()); // PRINTER

                            m_initialValues2.put("STOCK_ALERT", m.getStockAlert()); // STOCK_ALERT
                            m_initialValues2.put("DESCRIPTION", m.getDescription()); // DESCRIPTION
                            m_initialValues2.put("ONLINE_ENABLED", m.getOnline_enabled()); // ONLINE_ENABLED
                            m_initialValues2.put("DISCOUNT_PRICE", m.getDiscountPrice()); // DISCOUNT_PRICE
                            m_initialValues2.put("PREPARE_TIME", m.getPrepareTime()); // PREPARE_TIME
                            m_initialValues2.put("TYPE", m.getType());
                            database.insertOrThrow("MEAL", null, m_initialValues2);
                            m_initialValues2.clear();
                        }
                        // Meal history is rebuilt from the freshly inserted meals. The old history
                        // is deleted first so stale entries for deleted meals do not remain.
                        Cursor cursorMeals = null;
                        // Column names read below must appear in this select list, because
                        // getColumnIndex returns -1 for a name the cursor lacks.
                        String selectQuery = "SELECT ID, MEAL_NAME, PRICE,UNIT_TYPE_NAME,PRINTER,DISCOUNT_PRICE FROM MEAL";
                        ((MealServiceImpl) mealService).deleteAllHistories();
                        try {


                            // Reads every MEAL row. Since all meals were just replaced, this
                            // copies exactly the gift store defaults.
                            cursorMeals = database.rawQuery(selectQuery, null);
                            while (cursorMeals.moveToNext()) {
                                int mealId = cursorMeals.getInt(cursorMeals.getColumnIndex("ID"));
                                String mealName = cursorMeals.getString(cursorMeals.getColumnIndex("MEAL_NAME"));
                                double price = cursorMeals.getDouble(cursorMeals.getColumnIndex("PRICE"));
                                double discountprice = cursorMeals.getDouble(cursorMeals.getColumnIndex("DISCOUNT_PRICE"));
                                String unitTypeName = cursorMeals.getString(cursorMeals.getColumnIndex("UNIT_TYPE_NAME"));
                                int printer = cursorMeals.getInt(cursorMeals.getColumnIndex("PRINTER"));
                                m_initialValues2.clear();
                                // The history row keeps the meal's own ID, not a new one, so each
                                // history entry matches its meal by id.
                                m_initialValues2.put("ID", mealId); // ID
                                m_initialValues2.put("MEAL_NAME", mealName); // MEAL_NAME
                                m_initialValues2.put("PRICE", price); // PRICE
                                m_initialValues2.put("UNIT_TYPE_NAME", unitTypeName); // UNIT_TYPE_NAME
                                m_initialValues2.put("PRINTER", printer); // PRINTER
                                m_initialValues2.put("DISCOUNT_PRICE", discountprice); // DISCOUNT_PRICE
                                database.insertOrThrow("MEAL_HISTORY", null, m_initialValues2);
                                m_initialValues2.clear();
                            }
                        } catch (Throwable e) {
                            // The failure is logged and then rethrown, so the caller still sees it
                            // and seeding stops before images are set.
                            log.error("db error. initmealhistory: " + Util.getErrorMsg(e));
                            throw e;
                        } finally {
                            // The cursor is closed whether the copy finished or threw.
                            if (cursorMeals != null) {
                                cursorMeals.close();
                            }
                        }
                        // Runs only after meals and their history have been written.
                        setMealImages(database, "GIFT_STORE");
                break;
            // OTHER writes nothing, so any existing categories and meals stay as they are.
            case 13:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> OTHER");
                break;
            // An index outside 0 to 13 changes no data and only logs.
            default:
                log.info("BusinessTypeSelectionService -> setDefaultDataForSelectedType -> Seçili Öge Bulunamadı");
                break;
        }
        } catch (Throwable undeclared) {
            // rethrows any failure unchanged, without declaring it
            throw rethrow$(undeclared);
        }

    }
}
