package com.fenmeria.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.fenmeria.AppRun;
import com.fenmeria.activity.AdminActivity;
import com.fenmeria.activity.LoginActivity;
import com.fenmeria.activity.SplashCloudCheckActivity;
import com.fenmeria.activity.SplashScreenActivity;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;
import com.fenmeria.model.Meal;
import com.fenmeria.model.MealCategory;
import com.fenmeria.model.RestaurantData;
import com.fenmeria.model.User;
import com.fenmeria.cloud.services.GetCloudDataServiceForeground;
import com.fenmeria.cloud.services.SaveCloudDataServiceForeground;
import com.fenmeria.services.MealServiceImpl;
import com.fenmeria.services.SettingsServiceImpl;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.reposkitchen.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {

    @Before
    public void setUp() {
        AppRun.installProviders();
        FirebaseAuth.getInstance().signOut();
        AppData.masterMail = "";
        AppData.mCloudUserRefreshObservers.clear();
        playServicesInstalled();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A phone has Google Play services and the Play Store, signed with the certificate that the
     * Play services library itself trusts; Robolectric's package manager starts without them.
     */
    static void playServicesInstalled() {
        try {
            Class<?> known = Class.forName("com.google.android.gms.common.zzm");
            Field certs = known.getDeclaredField("zza");
            certs.setAccessible(true);
            Object first = ((Object[]) certs.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            Signature signature = new Signature((byte[]) bytes.invoke(first));
            for (String name : new String[] {"com.google.android.gms", "com.android.vending"}) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
                info.signatures = new Signature[] {signature};
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                info.applicationInfo.enabled = true;
                shadowOf(AppData.mainApplication.getPackageManager()).installPackage(info);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What Google's sign-in screen hands back: the chosen account with its ID token. */
    /** A Google ID token naming the account (its claims; no server checks it here). */
    static String idToken(String email, String name) {
        String claims = "{\"sub\":\"" + email.hashCode() + "\",\"email\":\"" + email + "\",\"name\":\"" + name + "\"}";
        int flags = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;
        return Base64.encodeToString("{\"alg\":\"RS256\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".c2ln";
    }

    static Intent googleAccountChosen(String email, String name) {
        String idToken = idToken(email, name);
        GoogleSignInAccount account = GoogleSignInAccount.zaa(String.valueOf(email.hashCode()), idToken, email, name,
                name, "", null, Long.MAX_VALUE / 1000, String.valueOf(email.hashCode()), new HashSet<>());
        Intent data = new Intent();
        data.putExtra("googleSignInAccount", account);
        data.putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        return data;
    }

    /** Presses the screen's Google button and answers the sign-in screen it opens with the account. */
    static void signInWithGoogle(Activity screen, View button, String email, String name) {
        button.performClick();
        idle();
        ShadowActivity shadow = shadowOf(screen);
        ShadowActivity.IntentForResult signIn = shadow.getNextStartedActivityForResult();
        assertNotNull("Google sign-in screen opened", signIn);
        while (shadow.getNextStartedActivity() != null) {
            // the sign-in screen is also among the started ones; what the answer starts comes next
        }
        shadow.receiveResult(signIn.intent, Activity.RESULT_OK, googleAccountChosen(email, name));
        idle();
    }

    /** Presses the login screen's button and starts the cloud screen it opens. */
    static <T extends Activity> T openFromLogin(Class<T> screen, int button) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void newAccountIsCreatedAfterGoogleSignIn() {
        String mail = "owner.one@example.com";
        CreateAccountActivity screen = openFromLogin(CreateAccountActivity.class, R.id.btnCreateAccount);
        screen.cbxkvkk.setChecked(true);
        signInWithGoogle(screen, screen.btnSignIn, mail, "Owner One");
        assertEquals(mail, FirebaseAuth.getInstance().getCurrentUser().getEmail());

        // No business is stored under this mail yet: the screen asks for the business's details.
        AlertDialog details = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(details);
        ((EditText) details.findViewById(R.id.edt_firebase_login_restaurant_name)).setText("Kebab House");
        ((EditText) details.findViewById(R.id.edt_firebase_login_restaurant_address)).setText("Main Street 1");
        ((EditText) details.findViewById(R.id.edt_phone)).setText("5551234567");
        details.findViewById(R.id.btn_save).performClick();
        idle();

        assertEquals("Kebab House", screen.restaurantDataService.getData().getName());
        assertEquals(mail, screen.settingsService.getValue("mastermail"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashCloudCheckActivity.class.getName(), next.getComponent().getClassName());

        // The cloud check finds no data of this account yet, goes on to the login screen and
        // records this device under the account.
        SplashCloudCheckActivity check = Robolectric.buildActivity(SplashCloudCheckActivity.class, next).setup().get();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
        String deviceId = Settings.Secure.getString(check.getContentResolver(), Settings.Secure.ANDROID_ID);
        Task<DocumentSnapshot> device = FirebaseFirestore.getInstance()
                .collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.USERS.getDescription()).collection(mail)
                .document(Constants.FireStoreCollections.DB_TABLES.getDescription())
                .collection(Constants.TableName.SETTINGS.getDescription())
                .document(Constants.FireStoreCollections.DATABASE_IMPROVED.getDescription())
                .collection(Constants.FireStoreCollections.DATABASE_IMPROVED_DEVICES.getDescription())
                .document(deviceId + "_3").get();
        idle();
        assertEquals(mail, device.getResult().getString("remoteMail"));
    }

    /** The app starts from its launcher, which measures the screen that the older screens read. */
    private static void startFromLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(SplashScreenActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
    }

    @Test
    public void olderCloudLoginLetsASignedInAdminComeBackFromTheAdminScreen() {
        startFromLauncher();
        RestaurantData business = AppData.mainApplication.component.getRestaurantDataService().getData();
        business.setCountryCode("90");
        AppData.mainApplication.component.getRestaurantDataService().updateBasicData(business);
        AppData.mainApplication.component.getSettingsService().insertOrUpdate("countryCode", "90");
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken("owner.one@example.com", "Owner One"), null));

        ActivityController<LoginFirebase> login = Robolectric.buildActivity(LoginFirebase.class).setup();
        ShadowActivity shadow = shadowOf(login.get());
        assertEquals(AdminActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Back from the admin screen: the login screen shows again and stays.
        login.pause().stop().restart().start().resume();
        idle();
        assertNull(shadow.getNextStartedActivity());
    }

    @Test
    public void leavingBeforeTheExistingBusinessOpensOpensNothing() {
        String mail = "owner.three@example.com";
        // The account already has a business: its admin is among the cloud users.
        Map<String, Object> admin = new HashMap<>();
        admin.put("remoteMail", mail);
        FirebaseFirestore.getInstance().collection(Constants.FireStoreCollections.VERSION.getDescription())
                .document(Constants.FireStoreCollections.CLOUD_USERS.getDescription()).collection(mail)
                .document("1").set(admin);
        idle();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnCreateAccount).performClick();
        ActivityController<CreateAccountActivity> controller =
                Robolectric.buildActivity(CreateAccountActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        CreateAccountActivity screen = controller.get();
        screen.cbxkvkk.setChecked(true);
        signInWithGoogle(screen, screen.btnSignIn, mail, "Owner Three");

        // The business would open three seconds later; the user leaves the screen before that.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void secondDeviceJoinsAndReceivesTheAccountsData() {
        String owner = "owner.two@example.com";
        String kitchenMail = "kitchen.two@example.com";
        // Device 1, the owner's: signed in to its account, with a kitchen user whose Google mail it knows.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(idToken(owner, "Owner Two"), null));
        SettingsServiceImpl settings = (SettingsServiceImpl) AppData.mainApplication.component.getSettingsService();
        settings.insertOrUpdate("mastermail", owner);
        AppData.masterMail = owner;
        // The owner's admin has set the cashier's discount limit (a global setting the upload sends).
        settings.insertOrUpdate("CASH_REGISTER_MAX_DISCOUNT_LEVEL", "30");
        AppData.cashRegisterDiscountLevel = 30;
        // Its online store and per-table QR ordering go up with the global settings too.
        settings.insertOrUpdate("ONLINE_RESTAURANT_DOMAIN", "demo.menu-one.example");
        settings.insertOrUpdate("QR_ORDER_TYPE", "ONLINE_TABLE_ORDER_OPEN");
        AppRun.users().insert(new User(0, "veli", "", Constants.RoleCode.KITCHEN.getDescription(), 1, "", "90", kitchenMail),
                Constants.DataOperationAction.LOCALDB.getAction());
        MealServiceImpl meals = AppData.mainApplication.component.getMealService();
        long soups = AppData.mainApplication.component.getMealCategoryService().insert(new MealCategory(0, "Soups", 0));
        meals.insert(new Meal(0, "Lentil soup", 115.5, soups, null, 1, 1, "Kitchen", 10, "8690001", 15.0, 2, "Bowl", 0, 1, "", 1, 0.0, 5, 0));
        int mealCount = meals.getMealList().size();
        // The owner uploads everything (the end-of-day "yes" of the admin screen starts this).
        Intent saveAll = new Intent(AppData.mainApplication, SaveCloudDataServiceForeground.class).putExtra("state", "saveAll");
        Robolectric.buildService(SaveCloudDataServiceForeground.class, saveAll).create().startCommand(0, 1);
        idle();

        // Device 2 starts without the catalogue and without the account.
        meals.deleteAllMeals();
        meals.deleteAllHistories();
        settings.insertOrUpdate("mastermail", "");
        AppData.masterMail = "";
        AppData.onlinerestaurantDomain = "";
        AppData.qrOrderType = "";
        FirebaseAuth.getInstance().signOut();
        // A Google account the owner never registered is refused and signed out.
        LoginRemoteUser join = openFromLogin(LoginRemoteUser.class, R.id.btnRemoteUser);
        signInWithGoogle(join, join.btnLogin, "stranger.two@example.com", "Stranger");
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(join.getString(R.string.cloudLoginToast), ShadowToast.getTextOfLatestToast());

        // The kitchen's account joins the owner's account and the cloud check starts.
        join = openFromLogin(LoginRemoteUser.class, R.id.btnRemoteUser);
        signInWithGoogle(join, join.btnLogin, kitchenMail, "Veli");
        assertTrue(join.progressDialog.isShowing());
        assertEquals(owner, settings.getValue("mastermail"));
        assertEquals(Constants.Role.KITCHEN.getDescription(), settings.getValue("USER_ROLE"));
        Intent check = shadowOf(join).getNextStartedActivity();
        assertEquals(SplashCloudCheckActivity.class.getName(), check.getComponent().getClassName());

        // Its download of the account's data (started by the cloud check) fills the local database.
        SplashCloudCheckActivity checking = Robolectric.buildActivity(SplashCloudCheckActivity.class, check).setup().get();
        idle();
        // The cloud check waits for the download and shows its progress meanwhile.
        assertNull(shadowOf(checking).getNextStartedActivity());
        assertTrue(checking.progressDialog.isShowing());
        Robolectric.buildService(GetCloudDataServiceForeground.class).create().startCommand(0, 1);
        idle();
        assertEquals(mealCount, meals.getMealList().size());
        assertEquals("the price survives the upload and the download", 115.5, meals.getMealList().get(0).getPrice(), 0.001);
        assertNotNull(AppRun.users().getUser("veli"));
        assertEquals("demo.menu-one.example", AppData.onlinerestaurantDomain);
        assertEquals("ONLINE_TABLE_ORDER_OPEN", AppData.qrOrderType);
        // The download ends and the cloud check opens the login screen, once.
        for (int i = 0; i < 100 && shadowOf(checking).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Intent started, last = null;
        int logins = 0;
        while ((started = shadowOf(checking).getNextStartedActivity()) != null) {
            last = started;
            logins += LoginActivity.class.getName().equals(started.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(LoginActivity.class.getName(), last.getComponent().getClassName());
        assertEquals(1, logins);
    }

    @Test
    public void cloudSignInSavesTheBusinessNameAndPhone() {
        LoginFirebaseActviviy screen = Robolectric.buildActivity(LoginFirebaseActviviy.class).setup().get();
        screen.edtRestaurantName.setText("");
        screen.btnSignIn.performClick();
        assertNotNull(screen.edtRestaurantName.getError());

        screen.edtRestaurantName.setText("Kebab House");
        screen.edtPhone.setText("5551234567");
        screen.btnSignIn.performClick();
        RestaurantData business = screen.restaurantDataService.getData();
        assertEquals("Kebab House", business.getName());
        assertEquals("5551234567", business.getPhoneNumber());
        assertEquals(screen.getCcp().getSelectedCountryCode(), business.getCountryCode());
    }

    @Test
    public void businessTypeSeedsItsCatalogueAtItsPrices() {
        // The butcher's catalogue (business type 6), as the business-type picker's confirm seeds it.
        AppData.mainApplication.component.getBusinessTypeSelectionService().setDefaultDataForSelectedType(6);
        idle();
        Meal lambChops = null;
        for (Meal meal : AppData.mainApplication.component.getMealService().getMealList()) {
            if (meal.getMealName().equals(AppData.appResources.getString(R.string.lamb_chops))) {
                lambChops = meal;
            }
        }
        assertNotNull(lambChops);
        assertEquals(105.0, lambChops.getPrice(), 0.001);
    }
}
