/*
 * Binds a list of OrderProduct entries to quick-order cards. Each entry wraps either a Meal (type
 * 1) or a Menu (any other type). getView inflates or reuses a card and fills in the name and
 * price, striking the price through and showing the discount when one is set. It shows the
 * quantity already in AppData.ORDER_CART_ITEM_LIST, highlights the entry matching
 * AppData.lastClickedMealId and lastClickedMealType, and draws either a downsampled photo or an
 * initials tile. Taps go to an OrderProductClickListener that forwards the position to the shared
 * QuickOrderListeners, long presses show the item's toString in an alert, and the static
 * isDialogOpened flag is shared with that click listener.
 */
package com.fenmeria.activity.quickorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Meal;
import com.fenmeria.model.Menu;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.util.ScreenOrientationManager;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import com.fenmeria.util.weekview.QuickOrderListeners;

import java.util.ArrayList;

import com.fenmeria.cloud.dagger.MainApplication;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class OrderProductCardAdapter extends BaseAdapter {
	public static final Logger log = LoggerFactory.getLogger(OrderProductCardAdapter.class);

	public final QuickOrderListeners onProductSelectedListener;
	public final FragmentActivity activity;
	/**
	 * Raw list whose elements getView and the long-click listener cast to OrderProduct, so any
	 * other element type fails at bind time.
	 */
	public final ArrayList orderProductList;
	public final int resource;

	public final int resourceMealName;
	public final int resourceMealPrice;
	public final int resourceMealDiscountPrice;
	public final int resourceImage;
	public final int resourceImageText;
	public final int resourceWaiterMealStock;
	/**
	 * Layout id of the stock warning container, which getView shows only for low but non-zero meal
	 * stock.
	 */
	public final int waitercritical;
	public final LayoutInflater mInflater;
	/**
	 * Meal-name text size in pixels, captured when a card is first inflated and used to restore
	 * the size on recycled cards that were shrunk for a long name.
	 */
	private float mealNameTextSize;
	/**
	 * Shared with OrderProductClickListener: while true, taps on items that open a selection
	 * dialog are ignored; the click listener sets it before notifying.
	 */
	public static boolean isDialogOpened = false;

	public OrderProductCardAdapter(final FragmentActivity activity, final ArrayList orderProductList,
								   QuickOrderListeners onProductSelectedListener) {
		this.resource = R.layout.fragment_quick_order_ordercartitem_card;
		this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.resourceMealName = R.id.tvWaiterMealNameCard;
		this.resourceMealPrice = R.id.tvWaiterMealPriceCard;
		this.resourceMealDiscountPrice = R.id.tvWaiterMealDiscountPriceCard;
		this.resourceImage = R.id.waiterimgMeal;
		this.resourceImageText = R.id.waiterimgText;
		this.resourceWaiterMealStock = R.id.tvWaiterMealStock;
		this.activity = activity;
		this.orderProductList = orderProductList;
		this.waitercritical = R.id.waitercritical;
		this.onProductSelectedListener = onProductSelectedListener;
		// Resets the static flag so a new adapter starts with taps allowed, whatever an earlier
		// adapter left behind.
		isDialogOpened = false;

		AppData.mainApplication.component.getSystemStatusService();
		AppData.mainApplication.component.getPropertyService();
	}

	public int getCount() {
		return orderProductList.size();
	}

	/**
	 * Returns null instead of throwing when position is at or past the end; a negative position
	 * still reaches get and throws.
	 */
	public Object getItem(int position) {
		if (orderProductList.size() > position)
			return orderProductList.get(position);
		return null;
	}

	/**
	 * Every row reports id 0, so callers cannot tell rows apart by id.
	 */
	public long getItemId(int positon) {
		return 0;
	}

	/**
	 * Picks the largest power-of-two decode divisor that keeps both halved dimensions at or above
	 * the target. Example: a 1000x800 image with target 240x160 gives halves 500x400; divisor 1
	 * passes (500>=240, 400>=160), 2 passes (250, 200), 4 fails (125, 100), so 4 is returned and
	 * the bitmap decodes at about 250x200.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int requiredWidth, int requiredHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image already within the requested size on both axes keeps a divisor of 1 and is
		// decoded at full size.
		if (height > requiredHeight || width > requiredWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= requiredHeight && (halfWidth / inSampleSize) >= requiredWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Returns the word at the given 1-based index, or an empty string if there is none.
	 */
	public static String getWordatIndex(int index, String Input) {
		// Word counter is 1-based, so index 1 is the first word.
		int i = 1;
		String sReturn = "";
		if (Input == null)
			return sReturn;
		if (Input != null && !Input.isEmpty()) {
			// Splits on runs of whitespace; leading whitespace yields an empty first element, so "
			// Green Salad" puts "" at index 1 and "Green" at index 2.
			String[] words = Input.split("\\s+");
			for (String word : words) {
				// There is no break, so the loop keeps counting to the end; an index of zero, a
				// negative index or one past the last word leaves the empty result.
				if (i == index)
					sReturn = word;
				i++;
			}
		}
		return sReturn;
	}

	public View getView(int position, View view, ViewGroup parent) {
		var viewv = view;
		try {
			// Only a freshly inflated card captures the layout's default name size; recycled cards
			// keep the value captured earlier.
			if (viewv == null) {
				viewv = mInflater.inflate(resource, parent, false);
				mealNameTextSize = ((TextView) viewv.findViewById(resourceMealName)).getTextSize();
			}
			var itemMealName = (TextView) viewv.findViewById(resourceMealName);
			var itemMealPrice = (TextView) viewv.findViewById(resourceMealPrice);
			var itemMealDiscountPrice = (TextView) viewv.findViewById(resourceMealDiscountPrice);
			var itemPhoto = (ImageView) viewv.findViewById(resourceImage);
			var imgTextLabel = (TextView) viewv.findViewById(resourceImageText);
			var stock = (TextView) viewv.findViewById(resourceWaiterMealStock);
			var stockInfo = (TextView) viewv.findViewById(R.id.tvWaiterMealStockInfo);
			var tvMealCount = (TextView) viewv.findViewById(R.id.tv_meal_count);
			var llMealInfo = (LinearLayout) viewv.findViewById(R.id.llMealInfo);
			var stocklayout = (LinearLayout) viewv.findViewById(waitercritical);

			// A non-OrderProduct element throws here and is handled by the catch below, leaving
			// the card unbound.
			var orderProduct = (OrderProduct) orderProductList.get(position);
			CardView cvProduct = viewv.findViewById(R.id.cardview_id);
			var ll_count = (LinearLayout) viewv.findViewById(R.id.llcount);

			// Type 1 is a Meal; every other type is handled as a Menu.
			if (orderProduct.getType() == 1) {
				var itemProduct = (Meal) orderProduct.getObject();
				itemMealName.setText(itemProduct.getMealName());
				itemMealPrice.setText(Util.formatPriceWithCurrencySymbol(itemProduct.getPrice()));
			
				// A positive discount price strikes through the normal price and shows the
				// discount next to it.
				if (itemProduct.getDiscountPrice()>0) {
					itemMealPrice.setPaintFlags(itemMealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					itemMealDiscountPrice.setVisibility(View.VISIBLE);					
					// AppData.isSymbolOnLeft decides whether the currency symbol goes before or
					// after the amount.
					if (AppData.isSymbolOnLeft)
						itemMealDiscountPrice.setText(AppData.symbollocale +" "+  Util.FormatDecimal(itemProduct.getDiscountPrice()));
					else
						itemMealDiscountPrice.setText(Util.FormatDecimal(itemProduct.getDiscountPrice()) +" "+  AppData.symbollocale);
				} else{
					// Cards are recycled, so the strike-through flag and the discount view must be
					// reset when a meal has no discount.
					itemMealPrice.setPaintFlags(itemMealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					itemMealDiscountPrice.setVisibility(View.GONE);
				}
				
							
				// The count badge starts hidden and shows the quantity of the first cart entry
				// that is a Meal with the same id, for example "x2".
				ll_count.setVisibility(View.INVISIBLE);
				for(var itemCartcount : AppData.ORDER_CART_ITEM_LIST){
					if (itemCartcount.getOrderProduct().getType() == 1
							&& ((Meal) (itemCartcount.getOrderProduct().getObject())).getId() == itemProduct.getId()){
						
						ll_count.setVisibility(View.VISIBLE);
						tvMealCount.setText("x" + (itemCartcount.getQuantity()));
						break;
					}					
				}

				// The meal that was tapped last gets the blue background and the RowOdd text
				// colour; every other card is reset to white so a recycled card loses an old
				// highlight.
				if (AppData.lastClickedMealId == itemProduct.getId() && AppData.lastClickedMealType == 1){
					if(ScreenOrientationManager.isScreenSetForPhone()) 
						llMealInfo.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_cardview_background, MainApplication.appContext.getTheme()));
					else 
						llMealInfo.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_cardview_background_tablet, MainApplication.appContext.getTheme()));
					
					itemMealName.setTextColor(activity.getResources().getColor(R.color.RowOdd));
					itemMealPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));
					itemMealDiscountPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));
				} else{ 
					llMealInfo.setBackgroundColor(Color.WHITE);
					itemMealName.setTextColor(activity.getResources().getColor(R.color.login_text_color));
					itemMealPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
					itemMealDiscountPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
				}
				
				
				// A meal with at least one image shows its first image, decoded in two passes to
				// limit memory.
				if (itemProduct.getMealImagesList() != null && itemProduct.getMealImagesList().size() > 0) {
					imgTextLabel.setVisibility(View.INVISIBLE);
					// Get the dimensions of the bitmap
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					// With inJustDecodeBounds set, the first decode only fills outWidth and
					// outHeight, which calculateInSampleSize reads.
					bmOptions.inJustDecodeBounds = true;
					Bitmap bmp = BitmapFactory.decodeByteArray(itemProduct.getMealImagesList().get(0).getImgData(), 0,
							itemProduct.getMealImagesList().get(0).getImgData().length, bmOptions);

					// Calculate the sample size
					bmOptions.inSampleSize = calculateInSampleSize(bmOptions, 240, 160);

					// Decode bitmap with inSampleSize set
					bmOptions.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeByteArray(itemProduct.getMealImagesList().get(0).getImgData(), 0,
							itemProduct.getMealImagesList().get(0).getImgData().length, bmOptions);

					// If the image aspect ratio >= 1.3
					if ((double) bmOptions.outWidth / bmOptions.outHeight >= 1.3)
						itemPhoto.setScaleType(ScaleType.CENTER_CROP);
					else
						itemPhoto.setScaleType(ScaleType.CENTER_INSIDE);
					itemPhoto.setImageBitmap(bmp);
				} else {

					// Without an image, a text tile shows two letters taken from the meal name.
					int wordcount = 0;
					String mealName = itemProduct.getMealName();
					if (mealName != null && !mealName.isEmpty()) {
						String[] s1 = mealName.split("\\s+");
						wordcount = s1.length;
					}
					
					TextDrawable drawable;					

					// Exactly two words give their first letters, "Green Salad" becoming "GS"; any
					// other count takes the first two characters, "Chicken Caesar Wrap" becoming
					// "CH", and a one-character name is used as is.
					if (wordcount == 2) {
						String word1 = getWordatIndex(1, mealName);
						String word2 = getWordatIndex(2, mealName);
						
						if (word1.length() > 1) word1 = word1.substring(0, 1);
						if (word2.length() > 1) word2 = word2.substring(0, 1);
						
						imgTextLabel.setText((word1 + word2).toUpperCase());
					} else {
						if (mealName.length() > 1)
							imgTextLabel.setText(mealName.substring(0, 2).toUpperCase());
						else
							imgTextLabel.setText(mealName.toUpperCase());
					}
					
					var myTypeface = ResourcesCompat.getFont(activity, R.font.gothambold);
					
					// Clears the backgrounds of the stock and count containers on cards that show
					// an initials tile.
					stocklayout.setBackground(null);ll_count.setBackground(null);
					
					// Both branches build a white rectangle with the initials in bold at 60 px;
					// the Menu branch below uses 25 px on tablets.
					if(ScreenOrientationManager.isScreenSetForPhone()) {
						drawable = TextDrawable.builder().beginConfig().useFont(myTypeface).textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
								.fontSize(60) /* size in px */
								.bold().toUpperCase().endConfig().buildRect(imgTextLabel.getText().toString(),
								LoginActivity.getStringResources().getColor(R.color.White));
					}
					else {
						drawable = TextDrawable.builder().beginConfig().useFont(myTypeface).textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
								.fontSize(60) /* size in px */
								.bold().toUpperCase().endConfig().buildRect(imgTextLabel.getText().toString(),
								LoginActivity.getStringResources().getColor(R.color.White));
					}

					itemPhoto.setImageDrawable(drawable);
				}

				stocklayout.setVisibility(View.INVISIBLE);
				// The warning shows only when both numbers are set and stock is below the critical
				// level but not zero: stock 3 with critical 5 shows "3", while stock 0 or 5 hides
				// it.
				if (itemProduct.getStockNumber() != null && itemProduct.getCriticalStockNumber() != null)
					if (itemProduct.getStockNumber() < itemProduct.getCriticalStockNumber()
							&& itemProduct.getStockNumber() != 0) {
						stocklayout.setVisibility(View.VISIBLE);
						stock.setText(itemProduct.getStockNumber().toString());
						stockInfo.setText(activity.getString(R.string.Remain));
					} else {
						stocklayout.setVisibility(View.INVISIBLE);

					}

				cvProduct.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
				// Kind 0 tells OrderProductClickListener that this is a Meal on a card; the long
				// click uses kind 0 for the same case.
				cvProduct.setOnClickListener(new OrderProductClickListener(this, itemProduct,cvProduct, position, parent, 0));
				
				cvProduct.setOnLongClickListener(new OrderProductCardAdapterLongClickListener(this, position,0));
			} else {
				// Menu entries always show the price with AppData.symbollocale, placed by
				// isSymbolOnLeft, rather than going through Util.formatPriceWithCurrencySymbol.
				var product = (Menu) orderProduct.getObject();
				itemMealName.setText(product.getMenuName());
				var price = product.getMenuPrice();
				if (AppData.isSymbolOnLeft)
					itemMealPrice.setText(AppData.symbollocale +" "+  Util.FormatDecimal(price));
				else
					itemMealPrice.setText(Util.FormatDecimal(price) +" "+  AppData.symbollocale);
				
				if (product.getDiscountPrice()>0) {					
					itemMealPrice.setPaintFlags(itemMealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					itemMealDiscountPrice.setVisibility(View.VISIBLE);
					if (AppData.isSymbolOnLeft)
						itemMealDiscountPrice.setText(AppData.symbollocale +" "+  Util.FormatDecimal(product.getDiscountPrice()));
					else
						itemMealDiscountPrice.setText(Util.FormatDecimal(product.getDiscountPrice()) +" "+  AppData.symbollocale);
				}else{
					itemMealPrice.setPaintFlags(itemMealPrice.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
					itemMealDiscountPrice.setVisibility(View.GONE);
				}
				
				
				ll_count.setVisibility(View.INVISIBLE);		
				
				// Menus are matched to cart entries of type 0 by name rather than by id, so two
				// menus with the same name show the same count.
				for(var itemCartcount : AppData.ORDER_CART_ITEM_LIST){
					if (itemCartcount.getOrderProduct().getType() == 0
							&& ((Menu) (itemCartcount.getOrderProduct().getObject())).getMenuName().equals(product.getMenuName())){
						
						ll_count.setVisibility(View.VISIBLE);
						tvMealCount.setText("x" + (itemCartcount.getQuantity()));
						break;
					}					
				}

				// A menu is highlighted only when the last tap was on a menu (type 0) with this
				// menu id.
				if (AppData.lastClickedMealId == product.getMenuId() && AppData.lastClickedMealType == 0){
					if(ScreenOrientationManager.isScreenSetForPhone()) 
						llMealInfo.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_cardview_background, MainApplication.appContext.getTheme()));
					else 
						llMealInfo.setBackground(ResourcesCompat.getDrawable(LoginActivity.getStringResources(), R.drawable.blue_cardview_background_tablet, MainApplication.appContext.getTheme()));
					
					itemMealName.setTextColor(activity.getResources().getColor(R.color.RowOdd));
					itemMealPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));
					itemMealDiscountPrice.setTextColor(activity.getResources().getColor(R.color.RowOdd));
				}else{ 
					llMealInfo.setBackgroundColor(Color.WHITE);
					itemMealName.setTextColor(activity.getResources().getColor(R.color.login_text_color));
					itemMealPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
					itemMealDiscountPrice.setTextColor(activity.getResources().getColor(R.color.login_text_color));
				}
			
				

				// A menu with no image data gets an initials tile built with the same rules as for
				// meals.
				if (product.getImgData() == null) {
					int wordcount = 0;
					String mealName = product.getMenuName();
					if (mealName != null && !mealName.isEmpty()) {
						String[] s1 = mealName.split("\\s+");
						wordcount = s1.length;
					}

					
					TextDrawable drawable;
					

					if (wordcount == 2) {
						String word1 = getWordatIndex(1, mealName);
						String word2 = getWordatIndex(2, mealName);
						if (word1.length() > 1) word1 = word1.substring(0, 1);
						if (word2.length() > 1) word2 = word2.substring(0, 1);
						
						imgTextLabel.setText((word1 + word2).toUpperCase());
					} else {
						if (mealName.length() > 1)
							imgTextLabel.setText(mealName.substring(0, 2).toUpperCase());
						else
							imgTextLabel.setText(mealName.toUpperCase());
					}
					var myTypeface = ResourcesCompat.getFont(activity, R.font.gothambold);
					stocklayout.setBackground(null);ll_count.setBackground(null);
					
					if(ScreenOrientationManager.isScreenSetForPhone()) {				
						drawable = TextDrawable.builder().beginConfig().useFont(myTypeface)
								.textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
								.fontSize(60)
								.bold().toUpperCase().endConfig().buildRect(imgTextLabel.getText().toString(),
								LoginActivity.getStringResources().getColor(R.color.White));					
					}				
					else {						
						drawable = TextDrawable.builder().beginConfig().useFont(myTypeface)
								.textColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
								.fontSize(25)
								.bold().toUpperCase().endConfig().buildRect(imgTextLabel.getText().toString(),
								LoginActivity.getStringResources().getColor(R.color.White));
					}
					itemPhoto.setImageDrawable(drawable);
				} else {
					imgTextLabel.setVisibility(View.INVISIBLE);
					// Get the dimensions of the bitmap
					BitmapFactory.Options bmOptions = new BitmapFactory.Options();
					bmOptions.inJustDecodeBounds = true;
					Bitmap bmp = BitmapFactory.decodeByteArray(product.getImgData(), 0, product.getImgData().length,
							bmOptions);

					// Calculate the sample size
					bmOptions.inSampleSize = calculateInSampleSize(bmOptions, 240, 160);

					// Decode bitmap with inSampleSize set
					bmOptions.inJustDecodeBounds = false;
					bmp = BitmapFactory.decodeByteArray(product.getImgData(), 0, product.getImgData().length,
							bmOptions);

					// If the image aspect ratio >= 1.3
					if ((double) bmOptions.outWidth / bmOptions.outHeight >= 1.3)
						itemPhoto.setScaleType(ScaleType.CENTER_CROP);
					else
						itemPhoto.setScaleType(ScaleType.CENTER_INSIDE);
					itemPhoto.setImageBitmap(bmp);
				}

				// Menus never show the stock warning; hiding it resets cards recycled from a meal.
				stocklayout.setVisibility(View.INVISIBLE);

				cvProduct.setCardBackgroundColor(LoginActivity.getStringResources().getColor(R.color.White));
				// Kind 1 tells OrderProductClickListener that this is a Menu on a card.
				cvProduct.setOnClickListener(new OrderProductClickListener(this, product,cvProduct, position, parent, 1));
				
				cvProduct.setOnLongClickListener(new OrderProductCardAdapterLongClickListener(this, position,1));

			}
			// TextView.length() counts characters, so names longer than 15 characters drop to 10
			// sp and shorter ones get the captured pixel size back.
			if (itemMealName.length() > 15)
				itemMealName.setTextSize(10);
			else
				itemMealName.setTextSize(TypedValue.COMPLEX_UNIT_PX, mealNameTextSize);

		} catch (Throwable t) {
			// Any error during binding is reported through Util.getErrorAndShowMsg and logged; the
			// view is still returned, partly bound or null if inflation itself failed.
			var logStr = "getView error. " + Util.getErrorAndShowMsg(t, activity);
			log.error(logStr);
		}
		return viewv;
	}

	/**
	 * Disables the view for one second so a fast second tap cannot fire its click listener again.
	 */
	public static void preventTwoClick(final View view) {
		view.setEnabled(false);
		view.postDelayed(() -> view.setEnabled(true), 1000);
	}

	/**
	 * Shows the tapped item's toString in an alert; kind 0 reads the entry as a Meal and any other
	 * kind as a Menu.
	 */
	private static class OrderProductCardAdapterLongClickListener implements View.OnLongClickListener {
		final BaseAdapter adapter;
		final int position;
		final int kind; // Meal -> 0, Menu -> 1

		public OrderProductCardAdapterLongClickListener(BaseAdapter adapter,int position,  int kind) {
			this.adapter = adapter;
			this.position = position;
			this.kind = kind;
		}
		
		@Override
		public boolean onLongClick(View view) {
			int position;
			position = this.position;
			switch(kind) {
				case 0 :
					var itemProduct = ((OrderProductCardAdapter)adapter).getItem(position);
					Meal itemMeal = (Meal) ((OrderProduct) itemProduct).getObject();				
					GuiUtil.showAlert(((OrderProductCardAdapter)adapter).activity, itemMeal.toString());
					break;
				default:	
					var itemProductMenu = ((OrderProductCardAdapter)adapter).getItem(position);
					Menu itemMenu = (Menu) ((OrderProduct) itemProductMenu).getObject();
					GuiUtil.showAlert(((OrderProductCardAdapter)adapter).activity, itemMenu.toString());
					break;
			}
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	}
}
