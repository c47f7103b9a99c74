/*
 * Admin screen for creating, editing and deleting tables and table categories, with one pager tab
 * per category and a form whose spinner picks the category. onCreate loads categories from
 * TableCategoryService into three lists kept index-aligned: tableCategories, mTabs (the tab items)
 * and categories (the spinner names). Every category add, rename or delete rewrites these lists
 * and then calls refreshScreen, which detaches and reattaches the fragment so onCreateView and
 * onViewCreated rebuild the views from them. The form stays in add mode until onDataChanged copies
 * a chosen table into the table field, turns btnAdd into a delete button and shows btnUpdate;
 * cleanScreen returns it to add mode. View mode and table size live in AppData.listOrCard and
 * AppData.tableSize, so a rebuilt view restores them.
 */
package com.fenmeria.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenmeria.adapter.AdminTableAdapter;
import com.fenmeria.adapter.AdminTableCardViewAdapter;
import com.fenmeria.adapter.SlidingTabLayout;
import com.fenmeria.adminObservers.AdminTableObserver;
import com.fenmeria.cloud.dagger.AppComponent;
import com.fenmeria.cloud.dagger.Dagger2Application;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.util.GuiUtil;
import com.fenmeria.model.TableCategory;
import com.fenmeria.model.TableModel;
import com.fenmeria.services.TableCategoryService;
import com.fenmeria.services.TableService;
import com.fenmeria.util.IOnBackPressed;
import com.fenmeria.util.Util;
import com.reposkitchen.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Acts as the AdminTableObserver whose onDataChanged loads a table into the form. It is also the
 * IOnBackPressed target, and its onBackPressed resets the form.
 */
public class AdminTableFragment extends Fragment implements AdminTableObserver, IOnBackPressed
{
	public static final Logger log = LoggerFactory.getLogger(AdminTableFragment.class);
	public ArrayAdapter       adptCategory;
	public Button             btnAdd, btnCancel, btnDeleteCategory, btnUpdateCategory;
	public Button             btnUpdate, btnQuickAdd;
	public TextView           infoTable;
	public ImageButton        imgBtnChangeView, imgBtnTableSize;
	public CheckBox           isTableEnabled;
	/**
	 * Copy of the table being edited, made by onDataChanged. UpdateTable does nothing while this
	 * is null. It is cleared after a successful update or delete.
	 */
	public TableModel         table;
	public LinearLayout       llInfo, llInfoLine, llTableSize, llTableView, llButtonsCancelAdd, llSettings;
	public Spinner            spnTableCategory;
	public ViewPager          mViewPager;
	public EditText           txtTableName;
	public EditText           txtTableDetail;
	public SlidingUpPanelLayout mLayout;
	/**
	 * Title of the category tab the user is on. It starts as tab 0 in onCreateView and follows
	 * onPageSelected. It stays null when there are no categories, and the delete-category dialog
	 * then falls back to the first category from the service.
	 */
	public String             selectedTableCategory;
	/**
	 * Set only in the sliding-panel layout. onDestroyView releases it, so each rebuilt view
	 * registers one fresh listener and listeners do not pile up.
	 */
	private Unregistrar       keyboardUnregistrar;

	/**
	 * Although marked for injection, both services are assigned by hand from the application
	 * component in onCreate.
	 */
	@Inject
	public TableCategoryService tableCategoryService;
	@Inject
	public TableService tableService;

	/**
	 * One entry per category, in the same order as tableCategories. The pager's page count, page
	 * titles and tab colors are all read from this list.
	 */
	public final List<AdminTableContentFragment.SamplePagerItem> mTabs = new ArrayList<>();
	
	/**
	 * Not final, because it is reassigned from the service after category updates and deletes. A
	 * new category is appended in place instead.
	 */
	public List<TableCategory>        tableCategories = new ArrayList<>();

	/**
	 * The spinner's ArrayAdapter holds this list itself, so it is changed in place and then
	 * followed by adptCategory.notifyDataSetChanged(). Index i names the same category as
	 * tableCategories.get(i) and mTabs.get(i).
	 */
	public final List<String>	        categories = new ArrayList<>();

	/**
	 * Id of the category picked in the spinner, looked up by name in onItemSelected. The delete
	 * branch of btnAdd uses it to name the category in the info text.
	 */
	public int			  categoryId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs once per fragment instance. The refreshScreen detach and attach cycle does not
		// repeat it, so the lists built here are then kept up to date only by the category
		// handlers.
		log.info("AdminTableFragment-> onCreate Started");
		super.onCreate(savedInstanceState);
		AppComponent appComponent = AppData.dagger2Application.component;
		// Throws NullPointerException at this point if the component has not been built, before
		// either service is used.
		Objects.requireNonNull(appComponent);
		tableCategoryService = appComponent.getTableCategoryService();
		AppComponent appComponent1 = AppData.dagger2Application.component;
		Objects.requireNonNull(appComponent1);
		tableService = appComponent1.getTableService();

		// A failure here is logged and shown. The lists keep whatever entries were added before
		// the failure, and the pager shows that many tabs.
		try{			
			tableCategories = tableCategoryService.getTableCategoryList();
			for(TableCategory tempObj:tableCategories){
				// Every tab gets the same indicator color, rgb(0, 95, 158), and a white divider.
				// The colorizer in onViewCreated reads these values back by position.
				mTabs.add(new AdminTableContentFragment.SamplePagerItem(tempObj.tableCategoryName,
						Color.rgb(0, 95, 158), Color.WHITE));
				categories.add(tempObj.tableCategoryName);
			}
		}
		catch (Throwable e) {			
			log.error("onCreate error. " + Util.getErrorAndShowMsg(e, getActivity()));
		}
	}
	
	@Nullable
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		log.info("AdminTableFragment->  onCreateAnimation");
    	return enter ? AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in)
		             : AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
	}
	
	     
    @SuppressLint("SetTextI18n") @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	log.info("AdminTableFragment-> onCreateView Started");
		View mDecorView = null;
		try{

			// The layout named ..._tablet, which has the sliding panel, quick-add button and
			// settings row, is used when AppData.screenSize is below AppData.screenSizeLimit. The
			// same test guards most later uses of those extra views.
			if(AppData.screenSize < AppData.screenSizeLimit){
				mDecorView = inflater.inflate(R.layout.activity_admin_table_fragment_tablet, container, false);
			}else{
				mDecorView = inflater.inflate(R.layout.activity_admin_table_fragment, container, false);
			}
			// instance
			llInfoLine = mDecorView.findViewById(R.id.llInfoLine);
			txtTableName = mDecorView.findViewById(R.id.txtTableName);
			txtTableDetail = mDecorView.findViewById(R.id.txtTableDetail);
			spnTableCategory = mDecorView.findViewById(R.id.spnTableCategory);
			isTableEnabled = mDecorView.findViewById(R.id.cbxTableEnable);
			mViewPager = mDecorView.findViewById(R.id.viewpager);
			btnAdd = mDecorView.findViewById(R.id.btnVerify);
			btnCancel = mDecorView.findViewById(R.id.btnCancel);
			btnUpdate = mDecorView.findViewById(R.id.btnUpdate);
			Button btnAddCatagory = mDecorView.findViewById(R.id.btnAddCategory);
			btnDeleteCategory = mDecorView.findViewById(R.id.btnDelCategory);
			btnUpdateCategory = mDecorView.findViewById(R.id.btnUpdateCategory);

			infoTable = mDecorView.findViewById(R.id.infoTable);
			imgBtnChangeView = mDecorView.findViewById(R.id.imBtnChangeView);
			// This default tag is replaced below when AppData.listOrCard holds CARD. The tag, not
			// the icon, is what the view toggle checks.
			imgBtnChangeView.setTag(Constants.ListType.LIST.getDescription());
			imgBtnTableSize = mDecorView.findViewById(R.id.imgBtnTableSize);
			// The tag "5" or "3" records the current table size. It is only an initial value and
			// is changed to "3" below when AppData.tableSize is 3.
			imgBtnTableSize.setTag("5");
			// The tag "Add" puts btnAdd in add mode. onDataChanged sets it to "Delete", and
			// cleanScreen sets it back.
			btnAdd.setTag("Add");
			// Fields assigned in this block stay null under the other layout.
			if (AppData.screenSize < AppData.screenSizeLimit) {
				btnQuickAdd = mDecorView.findViewById(R.id.btnquickAdd);
				LinearLayout llQuickAdd = mDecorView.findViewById(R.id.llQuickAdd);
				mLayout = mDecorView.findViewById(R.id.sliding_layout);
				llSettings = mDecorView.findViewById(R.id.llSettings);
				llTableSize = mDecorView.findViewById(R.id.llTableSize);
				llTableView = mDecorView.findViewById(R.id.llTableView);
				llButtonsCancelAdd = mDecorView.findViewById(R.id.llButtonsCancelAdd);
				LinearLayout llTableName = mDecorView.findViewById(R.id.llTableName);
				llInfo = mDecorView.findViewById(R.id.llInfo);
				LinearLayout llTableDetail = mDecorView.findViewById(R.id.llTableDetail);
				LinearLayout llTableInfo = mDecorView.findViewById(R.id.llTableInfo);
				LinearLayout llTableCategory = mDecorView.findViewById(R.id.llTableCategory);
				LinearLayout llTableEnable = mDecorView.findViewById(R.id.llTableEnable);
				ImageButton imgBtnSettings = mDecorView.findViewById(R.id.imgSettings);

				btnQuickAdd.setTag("Add");
				btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
				if (AppData.screenSize < AppData.screenSizeLimit) {
					// Leaves only btnAdd in the button row while the form is in add mode.
					AddButtonView();
				}
				// btnUpdate being invisible means add mode, and then the panel is collapsed. Being
				// visible means edit mode, and then the panel is expanded.
				btnQuickAdd.setOnClickListener(v -> {
					if (btnUpdate.getVisibility() == View.INVISIBLE) {
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
					} else if (btnUpdate.getVisibility() == View.VISIBLE) {
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
					}
				});

				// Closing the soft keyboard while the panel is open collapses the panel and resets
				// the form. onDestroyView unregisters this listener.
				keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(
						requireActivity(),
						isOpen -> {
							if (!isOpen && mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
								mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
								cleanScreen();
							}
						});
				// Reacts to every panel state change, whether it came from a drag, a button or
				// code such as cleanScreen and onDataChanged.
				mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
					@Override
					public void onPanelSlide(View panel, float slideOffset) {

					}

					@SuppressLint("SetTextI18n")
					@Override
					public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
													SlidingUpPanelLayout.PanelState newState) {
						// On collapse the form returns to add mode and the pager pages are
						// refreshed. getItemPosition returns POSITION_NONE, so this rebuilds each
						// page.
						if (newState == SlidingUpPanelLayout.PanelState.COLLAPSED) {

							cleanScreen();

							if (mViewPager.getAdapter() != null) {
								mViewPager.getAdapter().notifyDataSetChanged();
							}
						}
						// When expanded, the info bar switches to a white rectangle with dark
						// text. cleanScreen restores the colored bar when the panel collapses.
						if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
							llInfo.setBackground(LoginActivity.getStringResources().
									getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
							infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
						}
					}
				});

				// Tapping a form row moves focus to its field. The enable row flips the checkbox
				// instead.
				llTableName.setOnClickListener(v -> requestFocus(txtTableName));

				llTableCategory.setOnClickListener(v -> requestFocus(spnTableCategory));

				llTableDetail.setOnClickListener(v -> requestFocus(txtTableDetail));

				llTableEnable.setOnClickListener(v -> isTableEnabled.toggle());

				// Tapping the info row only restyles the info bar. It does not change the form.
				llTableInfo.setOnClickListener(v -> {
					llInfo.setBackground(LoginActivity.getStringResources().
							getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
					infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				});

				// Flips the size tag and its icon, then clicks llTableView. That click clicks
				// imgBtnChangeView, so this row also toggles list and card view. It does not write
				// AppData.tableSize; only the listener on imgBtnTableSize does.
				llTableSize.setOnClickListener(v -> {
					if (imgBtnTableSize.getTag().equals("5")) {
						imgBtnTableSize.setTag("3");
						imgBtnTableSize.setBackground(LoginActivity.getStringResources().
								getDrawable(R.drawable.five_table, Dagger2Application.get().getTheme()));
						llTableView.performClick();

					} else if (imgBtnTableSize.getTag().equals("3")) {
						imgBtnTableSize.setTag("5");
						imgBtnTableSize.setBackground(LoginActivity.getStringResources().
								getDrawable(R.drawable.three_table, Dagger2Application.get().getTheme()));
						llTableView.performClick();
					}
				});

				llTableView.setOnClickListener(v -> imgBtnChangeView.performClick());

				// Toggles the settings row between VISIBLE and GONE. Any other state, such as
				// INVISIBLE, is left as it is.
				imgBtnSettings.setOnClickListener(v -> {
					if (llSettings.getVisibility() == View.VISIBLE) {
						llSettings.setVisibility(View.GONE);
					} else if (llSettings.getVisibility() == View.GONE) {
						llSettings.setVisibility(View.VISIBLE);
					}

				});

				// Hides the settings row and toggles the category buttons. The delete and update
				// buttons are shown only when at least one category exists.
				llSettings.setOnClickListener(v -> {
					llSettings.setVisibility(View.GONE);
					if (btnAddCatagory.getVisibility() == View.GONE) {
						btnAddCatagory.setVisibility(View.VISIBLE);
						if (tableCategories.size() > 0) {
							btnDeleteCategory.setVisibility(View.VISIBLE);
							btnUpdateCategory.setVisibility(View.VISIBLE);
						}
					} else if (btnAddCatagory.getVisibility() == View.VISIBLE) {
						btnAddCatagory.setVisibility(View.GONE);
						btnDeleteCategory.setVisibility(View.GONE);
						btnUpdateCategory.setVisibility(View.GONE);
					}
				});
			}

			// Restores the view mode kept in AppData.listOrCard. If the value is neither CARD nor
			// LIST, neither branch runs and the inflated defaults stay.
			if(AppData.listOrCard.equals(Constants.ListType.CARD.getDescription()))
			{
				imgBtnChangeView.setTag(Constants.ListType.CARD.getDescription());
				imgBtnChangeView.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listview, Dagger2Application.get().getTheme()));
				// Registers this fragment as observer on a new card adapter instance.
				// onDataChanged is the AdminTableObserver callback this fragment implements.
				AdminTableCardViewAdapter adapter = new AdminTableCardViewAdapter();
				adapter.registerObserver(this);
				// On a fresh inflate the pager has no adapter until later in this method, so this
				// notify is skipped.
				if(mViewPager.getAdapter() != null)
					mViewPager.getAdapter().notifyDataSetChanged();
				AppData.listOrCard = Constants.ListType.CARD.getDescription();

				if(AppData.screenSize < AppData.screenSizeLimit) {
					// In card mode llTableView and llTableSize each get weight 1.0. List mode
					// gives llTableView alone weight 2.0, so the row keeps a total weight of 2
					// either way.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
					llTableView.setLayoutParams(layoutParams);
					llTableSize.setVisibility(View.VISIBLE);
					LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,1.0f);
					llTableSize.setLayoutParams(layoutParams2);
				}else
					imgBtnTableSize.setVisibility(View.VISIBLE);

				llInfoLine.setVisibility(LinearLayout.GONE);
			}
			else if(AppData.listOrCard.equals(Constants.ListType.LIST.getDescription()))
			{
				imgBtnChangeView.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.cardview, Dagger2Application.get().getTheme()));
				AdminTableAdapter adapter = new AdminTableAdapter();
				adapter.registerObserver(this);
				if(mViewPager.getAdapter() != null)
					mViewPager.getAdapter().notifyDataSetChanged();
				AppData.listOrCard = Constants.ListType.LIST.getDescription();
				if(AppData.screenSize < AppData.screenSizeLimit) {
					llTableSize.setVisibility(View.GONE);
					LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,2.0f);
					llTableView.setLayoutParams(layoutParams1);
				}else
					imgBtnTableSize.setVisibility(View.GONE);

				llInfoLine.setVisibility(LinearLayout.VISIBLE);
			}

			// Restores the size from AppData.tableSize. For 3 the tag becomes "3"; for 5, or any
			// other value, the tag stays "5".
			if(AppData.tableSize == 5){
				AdminTableCardViewAdapter adapter = new AdminTableCardViewAdapter();
				adapter.registerObserver(this);
				if(mViewPager.getAdapter() != null)
					mViewPager.getAdapter().notifyDataSetChanged();
				AppData.tableSize = 5;
			}else if(AppData.tableSize == 3){
				imgBtnTableSize.setTag("3");
				AdminTableAdapter adapter = new AdminTableAdapter();
				adapter.registerObserver(this);
				if(mViewPager.getAdapter() != null)
					mViewPager.getAdapter().notifyDataSetChanged();
				AppData.tableSize = 3;
			}

			// Both button labels name tab 0 by replacing the placeholder "XXX" in the string
			// resource. With no categories they get generic labels, delete is made unclickable and
			// selectedTableCategory stays null.
			if(tableCategories.size() > 0) {
				btnDeleteCategory.setClickable(true);
				btnDeleteCategory.setText(getString(R.string.ToDelCategory).replace("XXX", mTabs.get(0).mTitle));
				btnUpdateCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX",mTabs.get(0).mTitle));
				selectedTableCategory = mTabs.get(0).mTitle.toString();
			} else {
				btnDeleteCategory.setText(LoginActivity.getStringResources().getString(R.string.DelCategory));
				btnDeleteCategory.setClickable(false);
				btnUpdateCategory.setText(LoginActivity.getStringResources().getString(R.string.UpdateCategory));
			}

			// Touching the background resets the form. Returning false leaves the touch event
			// unconsumed.
			mDecorView.setOnTouchListener((view, motionEvent) -> {
				cleanScreen();
				return false;
			});

			// Keeps every category page alive off screen. ViewPager raises values below 1,
			// including 0 when there are no categories, to its default.
			mViewPager.setOffscreenPageLimit(tableCategories.size());
			// onViewCreated runs after this method returns and installs its own
			// TableFragmentPagerAdapter on the same viewpager id, then binds the sliding tabs to
			// that adapter.
			TableFragmentPagerAdapter mTableFragmentPagerAdapter = new TableFragmentPagerAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mTableFragmentPagerAdapter);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@SuppressLint("SetTextI18n")
				@Override
				public void onPageSelected(int position) {
					log.info("AdminTableFragment->  OnCreateView ->  mViewPager.setOnPageChangeListener -> onPageSelected");
					// Page index and spinner index match because mTabs and categories are built in
					// the same order. cleanScreen also selects the current page in the spinner,
					// and setSelection repeats it with the new position.
					selectedTableCategory = mTabs.get(position).mTitle.toString();
					cleanScreen();
					spnTableCategory.setSelection(position);
					btnDeleteCategory.setText(getString(R.string.ToDelCategory).replace("XXX",selectedTableCategory));
					btnUpdateCategory.setText(getString(R.string.ToUpdateCategory).replace("XXX",selectedTableCategory));
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					// Refreshes the pages only once scrolling has settled, so they are not rebuilt
					// in the middle of a swipe.
					if (state == ViewPager.SCROLL_STATE_IDLE) {
						if (mViewPager.getAdapter() != null)
							mViewPager.getAdapter().notifyDataSetChanged();
					}
				}
			});
			if (AppData.screenSize < AppData.screenSizeLimit) {
				// The spinner shows the live categories list, so later in-place edits show up
				// after notifyDataSetChanged.
				adptCategory = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt_phone, categories);
				adptCategory.setDropDownViewResource(R.layout.spinnner_text_phone);
			} else {
				adptCategory = new ArrayAdapter<>(requireActivity(), R.layout.spinner_dd_etxt, categories);
				adptCategory.setDropDownViewResource(R.layout.spinnner_text);
			}
			spnTableCategory.setAdapter(adptCategory);
			spnTableCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
										   long id) {
					// The spinner holds names only, so the id is fetched from the service by name.
					// The long id is cast to int.
					categoryId = (int) tableCategoryService.getTableCategory(categories.get(position)).tableCategoryId;
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			// The info text matches the layout. cleanScreen repeats this same choice when the form
			// is reset.
			if (AppData.screenSize < AppData.screenSizeLimit)
				infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet));
			else
				infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_Info));

			// The tag, not the icon, holds the current mode. Each tap switches to the other mode
			// and saves it in AppData.listOrCard for the next rebuild. Card mode shows the size
			// control; list mode hides it and shows the info line.
			imgBtnChangeView.setOnClickListener(v -> {
				if (imgBtnChangeView.getTag().equals(Constants.ListType.LIST.getDescription())) {
					imgBtnChangeView.setTag(Constants.ListType.CARD.getDescription());
					String listType = Constants.ListType.CARD.getDescription();
					imgBtnChangeView.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.listview, Dagger2Application.get().getTheme()));
					AdminTableCardViewAdapter adapter = new AdminTableCardViewAdapter();
					adapter.registerObserver(AdminTableFragment.this);
					if (mViewPager.getAdapter() != null)
						mViewPager.getAdapter().notifyDataSetChanged();
					AppData.listOrCard = listType;
					if (AppData.screenSize < AppData.screenSizeLimit) {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
						llTableView.setLayoutParams(layoutParams);
						llTableSize.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
						llTableSize.setLayoutParams(layoutParams2);
					} else
						imgBtnTableSize.setVisibility(View.VISIBLE);

					llInfoLine.setVisibility(LinearLayout.GONE);
				} else if (imgBtnChangeView.getTag().equals(Constants.ListType.CARD.getDescription())) {
					imgBtnChangeView.setTag(Constants.ListType.LIST.getDescription());
					String listType = Constants.ListType.LIST.getDescription();
					imgBtnChangeView.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.cardview, Dagger2Application.get().getTheme()));
					AdminTableAdapter adapter = new AdminTableAdapter();
					adapter.registerObserver(AdminTableFragment.this);
					if (mViewPager.getAdapter() != null)
						mViewPager.getAdapter().notifyDataSetChanged();
					AppData.listOrCard = listType;
					if (AppData.screenSize < AppData.screenSizeLimit) {
						llTableSize.setVisibility(View.GONE);
						LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2.0f);
						llTableView.setLayoutParams(layoutParams1);
					} else
						imgBtnTableSize.setVisibility(View.GONE);

					llInfoLine.setVisibility(LinearLayout.VISIBLE);
				}
			});

			// Tag "5" switches to 3 and tag "3" switches to 5, and the choice is saved in
			// AppData.tableSize. The icon then shows the other size, the one the next tap would
			// pick.
			imgBtnTableSize.setOnClickListener(v -> {
				if (imgBtnTableSize.getTag().equals("5")) {
					imgBtnTableSize.setTag("3");
					AdminTableAdapter adapter = new AdminTableAdapter();
					adapter.registerObserver(AdminTableFragment.this);
					if (mViewPager.getAdapter() != null)
						mViewPager.getAdapter().notifyDataSetChanged();
					imgBtnTableSize.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.five_table, Dagger2Application.get().getTheme()));
					AppData.tableSize = 3;
				} else if (imgBtnTableSize.getTag().equals("3")) {
					imgBtnTableSize.setTag("5");
					AdminTableCardViewAdapter adapter = new AdminTableCardViewAdapter();
					adapter.registerObserver(AdminTableFragment.this);
					imgBtnTableSize.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.three_table, Dagger2Application.get().getTheme()));
					if (mViewPager.getAdapter() != null)
						mViewPager.getAdapter().notifyDataSetChanged();
					AppData.tableSize = 5;
				}
			});

			// In add mode this adds a table. Otherwise it opens the delete confirmation.
			// AlertDialog.show does not block, so the steps after showDeleteDialog run at once.
			// They rebuild the screen and put the form back into add mode, and the actual delete
			// waits for the confirm button.
			btnAdd.setOnClickListener(v -> {
				if (btnAdd.getTag() == "Add") {
					AddTable();
				} else { // Delete
					showDeleteDialog();
					refreshScreen();
					spnTableCategory.setSelection(mViewPager.getCurrentItem());
					btnUpdate.setVisibility(Button.INVISIBLE);
					btnAdd.setTag("Add");
					btnAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
					btnAdd.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
					// The category is named by categoryId, which the spinner listener last set,
					// with "XXX" in the string replaced by its name.
					infoTable.setText(getString(R.string.TableManagement_Info3).replace("XXX", tableCategoryService.getTableCategory(categoryId).getTableCategoryName()));
				}
				// In both modes, the sliding-panel layout's info bar ends up with the white style
				// after a tap.
				if (AppData.screenSize < AppData.screenSizeLimit) {
					llInfo.setBackground(LoginActivity.getStringResources().
							getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
					infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
				}
			});

			// In the sliding-panel layout, collapsing the panel triggers onPanelStateChanged,
			// which runs cleanScreen. The other layout hides Update and resets the form directly.
			btnCancel.setOnClickListener(v -> {
				if (AppData.screenSize < AppData.screenSizeLimit) {
					mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				} else {
					btnUpdate.setVisibility(Button.INVISIBLE);
					cleanScreen();
				}
			});

			btnUpdate.setOnClickListener(v -> {
				// matches("") is true only for an empty string, so a name of spaces passes this
				// check.
				if (txtTableName.getText().toString().matches("")) {
					txtTableName.setError(getString(R.string.TableManagement_Alert2), Dagger2Application.get().getDrawable(R.drawable.warning));
					requestFocus(txtTableName);
					return;
				}
				UpdateTable();
			});

			// Opens a dialog asking for a new category name. The name is added to the service and
			// to all three lists, then the screen is rebuilt.
			btnAddCatagory.setOnClickListener(v -> {
				log.info("AdminTableFragment-> cleanScreen");
				// llSettings is assigned only in the sliding-panel layout.
				llSettings.setVisibility(View.GONE);
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				View promptView = null;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					promptView = layoutInflater.inflate(R.layout.dialog_buttons_table_category,
							null);
				} else {
					promptView = layoutInflater.inflate(R.layout.dialog_buttons_table_category_tablet,
							null);
				}

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
				alertDialogBuilder.setView(promptView);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				// The dialog width is an integer share of the screen width. On a 1080 px wide
				// screen it is 6*1080/7 = 925 px in the sliding-panel layout and 2*1080/3 = 720 px
				// otherwise. The height wraps its content.
				if (AppData.screenSize < AppData.screenSizeLimit) {
					alertDialog.getWindow().setLayout((6 * width) / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
				} else {
					alertDialog.getWindow().setLayout((2 * width) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				EditText txtTableCategory = promptView.findViewById(R.id.txtTableCategory);
				Button buton_Cat_Confirm = promptView.findViewById(R.id.buton_Cat_Confirm);
				Button button_Cat_Cancel = promptView.findViewById(R.id.button_Cat_Cancel);
				btnAdd.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
				buton_Cat_Confirm.setText(LoginActivity.getStringResources().getString(R.string.Add));
				button_Cat_Cancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

				buton_Cat_Confirm.setOnClickListener(arg0 -> {
					// An empty name shows the warning on the field and keeps the dialog open.
					if (txtTableCategory.getText().toString().matches("")) {
						txtTableCategory.setError(getString(R.string.TableManagement_Alert2), Dagger2Application.get().getDrawable(R.drawable.warning));
						requestFocus(txtTableCategory);
						return;
					}

					try {
						// Fills the shared TableCategory instance. Its ids are 0 before the
						// insert, and insert returns the new id, which is written back.
						TableCategory.getTableCategoryInstance().tableCategoryName = txtTableCategory.getText().toString();
						TableCategory.getTableCategoryInstance().tableCategoryId = 0;
						// insert puts the new category after all existing ones.
						int categoryId = (int) tableCategoryService.insert(TableCategory.getTableCategoryInstance(), Constants.DataOperationAction.LOCALDB.getAction());
						TableCategory.getTableCategoryInstance().setTableCategoryId(categoryId);
						// The new category is appended to both lists, keeping them aligned with
						// the insert order the service uses.
						tableCategories.add(TableCategory.getTableCategoryInstance().getTableCategoryBasicInstance());
						categories.add(txtTableCategory.getText().toString());

						// Lets the spinner show the new name.
						adptCategory.notifyDataSetChanged();

						// This assigns the local id returned by insert, not the categoryId field.
						categoryId = 0;
						refreshScreen();

						// Rebuilt from tableCategories, which now includes the new entry, so the
						// tabs match the spinner list index for index. The following refreshScreen
						// shows the new tab.
						mTabs.clear();
						for (TableCategory tempObj : tableCategories) {
							mTabs.add(new AdminTableContentFragment.SamplePagerItem(tempObj.tableCategoryName, Color.rgb(0,
									95, 158), Color.WHITE));
						}
						refreshScreen();
					} catch (Throwable e) {
						// A failure is logged and shown. The lists may already hold the new entry,
						// depending on which step failed.
						log.error("Add category error. " + Util.getErrorAndShowMsg(e, getActivity()));
					}

					// Reached on success and on failure alike, so the dialog always closes after a
					// non-empty name.
					alertDialog.cancel();
				});

				button_Cat_Cancel.setOnClickListener(arg0 -> alertDialog.cancel());

				// Back closes the dialog, but a touch outside it does not.
				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(false);

				alertDialog.show();
			});

			// Opens the same name dialog, prefilled with the category of the current page, and
			// renames that category.
			btnUpdateCategory.setOnClickListener(v -> {
				log.info("AdminTableFragment-> onClick to Update Category ->");
				llSettings.setVisibility(View.GONE);
				LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
				View promptView = null;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					promptView = layoutInflater.inflate(R.layout.dialog_buttons_table_category,
							null);
				} else {
					promptView = layoutInflater.inflate(R.layout.dialog_buttons_table_category_tablet,
							null);
				}
				// setup a dialog window
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme);
				alertDialogBuilder.setView(promptView);
				final AlertDialog alertDialog = alertDialogBuilder.create();
				DisplayMetrics metrics = getResources().getDisplayMetrics();
				int width = metrics.widthPixels;
				if (AppData.screenSize < AppData.screenSizeLimit) {
					alertDialog.getWindow().setLayout((6 * width) / 7, LinearLayout.LayoutParams.WRAP_CONTENT);
				} else {
					alertDialog.getWindow().setLayout((2 * width) / 3, LinearLayout.LayoutParams.WRAP_CONTENT);
				}
				EditText txtTableCategory = promptView.findViewById(R.id.txtTableCategory);
				List<TableCategory> tableCatList = tableCategoryService.getTableCategoryList();
				// The name is prefilled only when the current page index is inside the service's
				// list.
				if (tableCatList.size() > mViewPager.getCurrentItem())
					txtTableCategory.setText(tableCatList.get(mViewPager.getCurrentItem()).getTableCategoryName());
				Button buton_Cat_Confirm = promptView.findViewById(R.id.buton_Cat_Confirm);
				Button button_Cat_Cancel = promptView.findViewById(R.id.button_Cat_Cancel);
				btnAdd.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
				buton_Cat_Confirm.setText(LoginActivity.getStringResources().getString(R.string.update));
				button_Cat_Cancel.setText(LoginActivity.getStringResources().getString(R.string.cancel));

				buton_Cat_Confirm.setOnClickListener(arg0 -> {
					log.info("AdminTableFragment-> on confirm to Update Category ->");
					if (txtTableCategory.getText().toString().matches("")) {
						txtTableCategory.setError(getString(R.string.TableManagement_Alert2), Dagger2Application.get().getDrawable(R.drawable.warning));
						requestFocus(txtTableCategory);
						return;
					}
					final int position = mViewPager.getCurrentItem();
					// Keeps the page index so the spinner can be pointed back at the renamed
					// category after the screen is rebuilt.
					final int posBtnUpdate = mViewPager.getCurrentItem();
					if (position >= 0) {
						// Looks up the category by its old name, taken from the spinner list at
						// the current page index.
						TableCategory tablectgry = tableCategoryService.getTableCategory(categories.get(position));
						tablectgry.setTableCategoryName(txtTableCategory.getText().toString());
						tableCategoryService.update(tablectgry, tablectgry.getTableCategoryName(), Constants.DataOperationAction.LOCALDB.getAction());
						mTabs.clear();
						// All three lists are reloaded from the service in its order. categories
						// is cleared in place because the spinner adapter holds it.
						tableCategories = tableCategoryService.getTableCategoryList();
						categories.clear();
						for (TableCategory tempObj : tableCategories) {
							mTabs.add(new AdminTableContentFragment.SamplePagerItem(tempObj.tableCategoryName,
									Color.rgb(0, 95, 158), Color.WHITE));
							categories.add(tempObj.tableCategoryName);
						}
						adptCategory.notifyDataSetChanged();
					}
					refreshScreen();
					// refreshScreen has already rebuilt the view, so this selects the kept index
					// again.
					spnTableCategory.setSelection(posBtnUpdate);
					alertDialog.cancel();
				});

				button_Cat_Cancel.setOnClickListener(arg0 -> alertDialog.cancel());

				alertDialog.setCancelable(true);
				alertDialog.setCanceledOnTouchOutside(false);
				alertDialog.show();
			});

			// Deleting a category goes through a confirmation dialog.
			btnDeleteCategory.setOnClickListener(view -> showDelTableCategoryDialog());
			
		} catch (Throwable e) {
			e.printStackTrace();			
		}

		return mDecorView;
	}

	/**
	 * Rebuilds the sliding-panel button row with btnAdd alone at weight 3 and 15 px margins on
	 * each side. btnAdd.getLayoutParams() returns the LinearLayout.LayoutParams just set, so the
	 * cast holds. btnCancel is given the same params object but is not added back to the row.
	 */
	public final void  AddButtonView(){
		llButtonsCancelAdd.removeAllViews();
		LinearLayout.LayoutParams layoutParams2 =
				new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3.0f);
		btnAdd.setLayoutParams(layoutParams2);
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) btnAdd.getLayoutParams();
		marginLayoutParams.leftMargin = 15;
		marginLayoutParams.rightMargin = 15;
		btnAdd.setLayoutParams(marginLayoutParams);
		btnCancel.setLayoutParams(marginLayoutParams);
		llButtonsCancelAdd.addView(btnAdd);
	}

	/**
	 * Hides the soft keyboard for the focused view. It does nothing when no view has focus.
	 */
	public final void closeKeyboard() {
		View currentFocus = requireActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			Objects.requireNonNull(inputMethodManager);
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onBackPressed() {
		cleanScreen();
		return false;
	}

	/**
	 * Returns the form to add mode: it clears the text fields and the name error, restores the Add
	 * labels and tags, hides Update and selects the current page's category in the spinner. The
	 * table field is left as it is. In the sliding-panel layout it also collapses the panel,
	 * restores the single-button row and puts back the colored info bar.
	 */
	public final void cleanScreen() {
		log.info("AdminTableFragment-> cleanScreen");
		if(AppData.screenSize < AppData.screenSizeLimit)
			infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_InfoTablet));
		else
			infoTable.setText(LoginActivity.getStringResources().getString(R.string.TableManagement_Info));

		txtTableName.setText("");
		btnAdd.setTag("Add");
		btnAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
		btnAdd.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.blue_rectangle, Dagger2Application.get().getTheme()));
		if (AppData.screenSize < AppData.screenSizeLimit) {
			btnQuickAdd.setTag("Add");
			btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.add));
		}
		btnUpdate.setVisibility(Button.INVISIBLE);
		txtTableDetail.setText("");
		txtTableName.setError(null);
		spnTableCategory.setSelection(mViewPager.getCurrentItem());
		if (AppData.screenSize < AppData.screenSizeLimit) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			AddButtonView();
			llInfo.setBackground(Dagger2Application.get().getDrawable(R.color.login_text_color));
			infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.White));
		}
	}

	/**
	 * Adds a table from the form, then opens it for editing.
	 */
	private void AddTable() {
		//1-Check for valid mandatory fields then add to DB
		if(txtTableName.getText().toString().matches(""))
		{ 
			txtTableName.setError(getString(R.string.TableManagement_Alert2), Dagger2Application.get().getDrawable(R.drawable.warning));			
			requestFocus(txtTableName);
			return;
		}
    	
		try{  	
			log.info("AddTable->"+TableModel.getTableInstance().toString()); 
			// The shared TableModel instance is reused. tableId, masterTableId and id are 0 before
			// the insert; the id returned by insert is written back afterwards.
			TableModel.getTableInstance().tableId = 0;
			TableModel.getTableInstance().tableName = txtTableName.getText().toString();
			TableModel.getTableInstance().tableDetail = (txtTableDetail.getText().toString());
			// The category comes from the spinner position, which relies on tableCategories and
			// categories being aligned. With no categories the position is -1, so get throws and
			// the catch shows the add error.
			TableModel.getTableInstance().tableCategoryId = (tableCategories.get(spnTableCategory.getSelectedItemPosition()).tableCategoryId);
			// The checkbox is stored as 1 when checked and 0 otherwise.
			TableModel.getTableInstance().isEnabled = (isTableEnabled.isChecked() ? 1 : 0);
			TableModel.getTableInstance().statusCode = (Constants.TableStatus.Empty.getDescription());
			// A new table has no order on it.
			TableModel.getTableInstance().orderId = -1L;
			TableModel.getTableInstance().masterTableId = TableModel.getTableInstance().tableId;

			// Writes to the local database. The new id is cast from long to int and written back
			// to the shared instance.
			int tableId = (int) tableService.insert(TableModel.getTableInstance(), Constants.DataOperationAction.LOCALDB.getAction());
			TableModel.getTableInstance().setTableId(tableId);
			cleanScreen();
			// Opens the new table in the form, as picking it in the list does.
			onDataChanged(TableModel.getTableInstance(), null, "selected");

		} catch (Throwable e) {
			log.error("Table Alert: Add Table Error - " + (Util.getErrorAndShowMsg(e,getActivity())));
			String errorMsg = e.getMessage();
			// A duplicate name breaks the unique constraint on TableModel.tableName and is
			// reported on the name field. Any other error is set on btnAdd, focused and shown in
			// an alert.
			if(errorMsg.contains("UNIQUE constraint failed: TableModel.tableName")) {
				txtTableName.setError(getString(R.string.TableManagement_Alert6), Dagger2Application.get().getDrawable(R.drawable.warning));
			} else {
				String errorMessage = getString(R.string.TableManagement_Alert4) + "\n"+ errorMsg;
				btnAdd.setError(errorMessage, Dagger2Application.get().getDrawable(R.drawable.warning));
				requestFocus(btnAdd);
				GuiUtil.showAlert(getContext(), errorMessage);
			}
		}
	}
	
	/**
	 * Saves the form into the copy held in table. On success it clears table and leaves edit mode.
	 * If the update throws, table is kept, so the user can correct the form and try again.
	 */
	private void UpdateTable() {
		try{
			if(table != null) {
				table.tableName = (txtTableName.getText().toString());
				table.tableDetail = (txtTableDetail.getText().toString());
				table.isEnabled = (isTableEnabled.isChecked() ? 1 : 0);
				// The category comes from the spinner position, using the same index alignment as
				// AddTable.
				table.tableCategoryId = (tableCategories.get(spnTableCategory.getSelectedItemPosition()).tableCategoryId);
				log.info("UpdateTable->" + table.toString());			
				tableService.updateinAdmin(table, Constants.DataOperationAction.LOCALDB.getAction());
				table = null;
				cleanScreen();
				// The sliding-panel layout collapses after cleanScreen; the other layout just
				// hides Update.
				if(AppData.screenSize < AppData.screenSizeLimit) {
					mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
				}else
					btnUpdate.setVisibility(Button.INVISIBLE);
			}
		} catch (Throwable e) {
			log.error("Table Alert: Update Table Error - " + Util.getErrorAndShowMsg(e, getActivity()));
			GuiUtil.showAlert(getActivity(), getString(R.string.TableManagement_Alert5)+ "\n" + e.getMessage());
		}
	}

	// Asks for confirmation before the table being edited is deleted
	private void showDeleteDialog() {
		// Captured when the dialog opens, so confirm deletes this table even if the field changes
		// first, for example when a rebuild picks another table.
		final TableModel tableToDelete = table;
		if (tableToDelete == null)
			return;
		AlertDialog.Builder noticeBox = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
		View promptView = null;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			promptView = getLayoutInflater().
					inflate(R.layout.dialog_2button, null);
		} else {
			promptView = getLayoutInflater().
					inflate(R.layout.dialog_2button_big, null);
		}
		noticeBox.setView(promptView);
		TextView txtMessage = promptView.findViewById(R.id.txtMessage);
		Button confirmButton = promptView.findViewById(R.id.confirm_button);
		Button cancelButton = promptView.findViewById(R.id.cancel_button);

		confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
		cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
		txtMessage.setText(getString(R.string.delete) + " : " + tableToDelete.tableName);

		final AlertDialog alertDialog = noticeBox.create();
		confirmButton.setOnClickListener(arg0 -> {
			try {
				// Deletes by id from the local database, clears the edit target and rebuilds the
				// screen. A failure is only logged, and the dialog closes either way.
				tableService.delete(tableToDelete.tableId, Constants.DataOperationAction.LOCALDB.getAction());
				table = null;
				refreshScreen();
			} catch (Throwable e) {
				log.error("Delete table error. " + Util.getErrorAndShowMsg(e, getActivity()));
			}
			alertDialog.cancel();
		});

		cancelButton.setOnClickListener(arg0 -> alertDialog.cancel());

		alertDialog.show();
	}
    
    /**
     * Sets the window to keep the soft keyboard visible only when the view actually took focus.
     * The mode stays set on the activity window afterwards.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            Objects.requireNonNull(requireActivity().getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    
    /**
     * Loads the given table into the form and switches it to edit mode.
     */
    @Override
	public void onDataChanged(TableModel operatorObj, List<TableModel> operatorsObj, String action)
	{  	       
		// Works on a field-by-field copy, so edits made in the form do not change the caller's
		// object, such as the shared instance passed by AddTable.
		final TableModel operator = new TableModel(operatorObj.getTableId(),operatorObj.statusCode,
				operatorObj.getIsEnabled(),operatorObj.tableName,operatorObj.tableDetail, operatorObj.prevStatusCode,
				operatorObj.getMasterTableId(),operatorObj.getOrderId(),operatorObj.getTableCategoryId());
		table = operator;
			
		log.info("AdminTableFragment->  openScreen");     	   							
		txtTableName.setText(operator.tableName);
		txtTableDetail.setText(operator.tableDetail);

		// A null or 0 flag leaves the box unchecked, and any other value checks it.
		if (operator.getIsEnabled() == null || operator.getIsEnabled() == 0) {
			isTableEnabled.setChecked(false);
		} else {
			isTableEnabled.setChecked(true);
		}

		// The spinner lists category names, so look the position up by category id
		int pos = -1;
		// Objects.equals compares the ids by value, boxed or not. pos stays -1 when no category in
		// the list has the table's id.
		for (int i = 0; i < tableCategories.size(); i++) {
			if (Objects.equals(tableCategories.get(i).tableCategoryId, operator.getTableCategoryId())) {
				pos = i;
				break;
			}
		}
		spnTableCategory.setSelection(pos);
		btnUpdate.setVisibility(Button.VISIBLE);
		// From here on btnAdd acts as the delete button, through its "Delete" tag, until
		// cleanScreen restores it.
		btnAdd.setBackground(LoginActivity.getStringResources().getDrawable(R.drawable.red_rectangle, Dagger2Application.get().getTheme()));
		btnAdd.setTag("Delete");
		btnAdd.setText(LoginActivity.getStringResources().getString(R.string.delete));
		btnUpdate.setText(LoginActivity.getStringResources().getString(R.string.update));
		if(AppData.screenSize < AppData.screenSizeLimit) {
			btnQuickAdd.setText(LoginActivity.getStringResources().getString(R.string.update));
			btnQuickAdd.setTag("Update");
		}
		infoTable.setText(operator.tableName + " : " + getString(R.string.TableManagement_Edit));
		// Expands the panel and lays out the delete and update buttons at weight 1.5 each. With
		// margins of 15 and 5 px on btnAdd and 5 and 15 px on btnUpdate, the outer edges get 15 px
		// and the gap between the buttons is 10 px. btnCancel's margins are set but it is not
		// added to the row.
		if(AppData.screenSize < AppData.screenSizeLimit) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			llButtonsCancelAdd.removeAllViews();
			LinearLayout.LayoutParams layoutParamsBtnAdd =
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
			btnAdd.setLayoutParams(layoutParamsBtnAdd);
			ViewGroup.MarginLayoutParams marginLayoutParamsBtn = (ViewGroup.MarginLayoutParams) btnAdd.getLayoutParams();
			marginLayoutParamsBtn.leftMargin = 15;
			marginLayoutParamsBtn.rightMargin = 5;
			btnAdd.setLayoutParams(marginLayoutParamsBtn);
			LinearLayout.LayoutParams layoutParamsBtnUp =
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.5f);
			btnUpdate.setLayoutParams(layoutParamsBtnUp);
			ViewGroup.MarginLayoutParams marginLayoutParamsUpBtn = (ViewGroup.MarginLayoutParams) btnUpdate.getLayoutParams();
			marginLayoutParamsUpBtn.rightMargin = 15;
			marginLayoutParamsUpBtn.leftMargin = 5;
			btnUpdate.setLayoutParams(marginLayoutParamsUpBtn);

			ViewGroup.MarginLayoutParams marginLayoutParamsCnclBtn = (ViewGroup.MarginLayoutParams) btnCancel.getLayoutParams();
			marginLayoutParamsCnclBtn.rightMargin = 15;
			marginLayoutParamsCnclBtn.leftMargin = 15;
			btnCancel.setLayoutParams(marginLayoutParamsCnclBtn);
			llButtonsCancelAdd.addView(btnAdd);
			llButtonsCancelAdd.addView(btnUpdate);
			llInfo.setBackground(LoginActivity.getStringResources().
					getDrawable(R.drawable.white_rectangle, Dagger2Application.get().getTheme()));
			infoTable.setTextColor(LoginActivity.getStringResources().getColor(R.color.login_text_color));
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		log.info("AdminTableFragment->  onViewCreated Started");
		try{
			ViewPager vpPager = view.findViewById(R.id.viewpager);
			TableFragmentPagerAdapter adapterViewPager =
					new TableFragmentPagerAdapter(getChildFragmentManager());
			vpPager.setAdapter(adapterViewPager);
			
	        SlidingTabLayout mSlidingTabLayout = view.findViewById(R.id.sliding_tabs);
	        // Binding the tabs to the pager makes them show getPageTitle for each page and follow
	        // page changes.
	        mSlidingTabLayout.setViewPager(vpPager);
			
			// BEGIN_INCLUDE (tab_colorizer)
			// Set a TabColorizer to customize the indicator and divider colors. Here we just retrieve
			// the tab at the position, and return it's set color
			mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

				@Override
				public int getIndicatorColor(int position) {
					return mTabs.get(position).mIndicatorColor;
				}

				@Override
				public int getDividerColor(int position) {
					return mTabs.get(position).mDividerColor;
				}

			});
			// END_INCLUDE (tab_colorizer)		
		} catch (Throwable e) {
			log.error("onViewCreated error. " + Util.getErrorAndShowMsg(e, getActivity()));			
		}
	}
	
	/**
	 * Detaches the fragment, which destroys its view, then reattaches it, which runs onCreateView
	 * and onViewCreated again from the in-memory lists. onCreate does not run again. commitNow
	 * runs each transaction at once, so the detach finishes before the attach starts.
	 * requireActivity throws IllegalStateException if the fragment is not attached.
	 */
	public final void refreshScreen()
	{
		FragmentTransaction ft = requireActivity().getSupportFragmentManager().beginTransaction();
		ft.detach(this);
		ft.commitNow();
		
		FragmentTransaction fts = requireActivity().getSupportFragmentManager().beginTransaction();
		fts.attach(this);
		fts.commitNow();
	}

	@Override
	public void onDestroyView() {
		// Releasing the listener here stops it from firing on views that are gone. The next
		// onCreateView registers a new one.
		if (keyboardUnregistrar != null) {
			keyboardUnregistrar.unregister();
			keyboardUnregistrar = null;
		}
		super.onDestroyView();
	}

    /**
     * Asks to confirm the deletion of the current tab's category. On confirm it moves the pager
     * and spinner off that category if needed, deletes it, updates all three lists and rebuilds
     * the screen.
     */
    public final void  showDelTableCategoryDialog(){    	
    	AlertDialog.Builder noticeBox = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
		String categoryName = null;
		View promptView = null;
		if (AppData.screenSize < AppData.screenSizeLimit) {
			promptView = getLayoutInflater().
					inflate(R.layout.dialog_2button, null);
		} else {
			promptView = getLayoutInflater().
					inflate(R.layout.dialog_2button_big, null);
		}
		noticeBox.setView(promptView);
    	// Before any tab has been selected, the message names the first category from the service.
    	// If that lookup throws, only the stack trace is printed.
    	if(selectedTableCategory == null) {
			try {
				categoryName = tableCategoryService.getTableCategoryList().get(0).tableCategoryName;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		} else {
			categoryName = selectedTableCategory;
		}
    	TextView txtMessage = promptView.findViewById(R.id.txtMessage);
		Button confirmButton = promptView.findViewById(R.id.confirm_button);
		Button cancelButton = promptView.findViewById(R.id.cancel_button);

		confirmButton.setText(LoginActivity.getStringResources().getString(R.string.ok));
		cancelButton.setText(LoginActivity.getStringResources().getString(R.string.cancel));
    	txtMessage.setText(categoryName + " " + getString(R.string.TableManagement_Alert3));


		final AlertDialog alertDialog = noticeBox.create();
    	confirmButton.setOnClickListener(arg0 -> {
			try {
				// The delete itself always targets selectedTableCategory, looked up by name.
				TableCategory tablectgry = tableCategoryService.getTableCategory(selectedTableCategory);
				tableCategories = tableCategoryService.getTableCategoryList();
				int selectedIndex = categories.indexOf(selectedTableCategory);
				// If the category being deleted is on screen and is not the first, the pager moves
				// one page back before the list shrinks. For example, deleting index 2 of 3 moves
				// the pager to page 1.
				if (mViewPager.getCurrentItem() == selectedIndex && selectedIndex > 0)
					mViewPager.setCurrentItem(selectedIndex - 1);
				if (spnTableCategory.getSelectedItemPosition() == selectedIndex)
					spnTableCategory.setSelection(0);
				// The delete runs before categories.remove, so a failing delete leaves the spinner
				// list unchanged.
				tableCategoryService.delete(tablectgry, Constants.DataOperationAction.LOCALDB.getAction());
				categories.remove(selectedIndex);
				tableCategories = tableCategoryService.getTableCategoryList();
				adptCategory.notifyDataSetChanged();
				mTabs.clear();
				for (TableCategory tempObj : tableCategories)
					mTabs.add(new AdminTableContentFragment.SamplePagerItem(tempObj.tableCategoryName, Color.rgb(0,
							95, 158), Color.WHITE));
				refreshScreen();
			} catch (Throwable e) {
				// SQLite reports extended code 787, SQLITE_CONSTRAINT_FOREIGNKEY, when rows still
				// refer to the category. That case gets its own message, and any other failure
				// gets the general delete error.
				if (e.getMessage().endsWith("SQLITE_CONSTRAINT_FOREIGNKEY-787")) {
					GuiUtil.showAlert(getContext(), selectedTableCategory + " " + getString(R.string.TableManagement_Alert11));
				} else {
					GuiUtil.showAlert(getContext(), selectedTableCategory + " " + getString(R.string.TableManagement_Alert7));
				}
			}
			// Reached on success and on failure alike.
			alertDialog.cancel();
		});
					    	
    	cancelButton.setOnClickListener(arg0 -> alertDialog.cancel());
    	
    	alertDialog.show();
    	
    }			      

	/**
	 * Serves one AdminTableContentFragment per entry in mTabs, building each page from the entry's
	 * position, title and colors.
	 */
	public class TableFragmentPagerAdapter extends FragmentPagerAdapter 
	{	 
		public TableFragmentPagerAdapter(FragmentManager fragmentManager) {
	      super(fragmentManager);
	    }

	    @Override
	    public int getCount() {	    	
			try{
		    	// Reads mTabs on each call, so the page count follows the list after a notify or a
		    	// rebuild.
		    	return mTabs.size();
			} catch (Throwable e) {
				log.error("TableFragmentPagerAdapter getCount error. " + Util.getErrorAndShowMsg(e,getActivity()));
			}			
			return 0;
	    }

	    @Override
	    public Fragment getItem(int position) {	    	
			try{
				AdminTableContentFragment fragment = null;
				AdminTableContentFragment.SamplePagerItem item = mTabs.get(position);
				try {
					// If creating the fragment fails, the error is logged and null is returned for
					// this page.
					fragment = AdminTableContentFragment.newInstance(position, item.mTitle, item.mIndicatorColor, item.mDividerColor);
				} catch (Throwable e) {
					AdminTableContentFragment.log.error("createFragment2 error. " + Util.getErrorMsg(e));
				}
				return fragment;
			} catch (Throwable e) {
				log.error("TableFragmentPagerAdapter getItem error. " + Util.getErrorAndShowMsg(e, getActivity()));
			}			
			return null;
	    }

	    @Override
	    public CharSequence getPageTitle(int position) {	   	    	
			try{
				return mTabs.get(position).mTitle;
			} catch (Throwable e) {
				log.error("TableFragmentPagerAdapter getPageTitle error. " + Util.getErrorAndShowMsg(e,getActivity()));
			}			
			return null;
	    }

	    @Override
	    public int getItemPosition(Object object)
	    {
	        // Reports every page as changed, so each notifyDataSetChanged makes the ViewPager
	        // destroy and re-instantiate its current pages. That keeps them in step after
	        // categories change.
	        return PagerAdapter.POSITION_NONE;
	    }
	}
}
