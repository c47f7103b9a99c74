/*
 * Builds the promotional and review pop-ups shown over one FragmentActivity: a numbered feature
 * card that can open an article in a Custom Tab, a two-variant pitch dialog, a swipeable pager of
 * subscription slides, and the Play in-app review request. The constructor pulls the settings and
 * ad-settings services from the application's Dagger component and creates the ReviewManager, so
 * that component must exist before an instance is built. Each dialog method inflates its own
 * layout, fills it, wires its buttons and shows it at once, so calls belong on the UI thread while
 * the activity is alive. The feature card and the pager also write to those services each time
 * they open, so every call counts as one display.
 */
package com.fenmeria.util

import android.app.AlertDialog
import android.net.Uri
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.fenmeria.activity.LoginActivity
import com.fenmeria.cloud.dagger.DaggerAppComponent
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.services.AdSettingsServiceImpl
import com.fenmeria.services.SettingsService
import com.fenmeria.util.subcommerce.SubCommercePagerAdapter
import com.reposkitchen.R
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator
import com.fenmeria.cloud.dagger.MainApplication
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps no dialog between calls: each method builds a fresh AlertDialog, so calling one method
 * twice stacks two dialogs on screen.
 */
class ReviewRating(activity: FragmentActivity) {
    /**
     * Host for every dialog, inflater and Custom Tab launch; the instance holds it strongly, so an
     * instance kept past the activity's life keeps the activity alive too.
     */
    @JvmField
    val activity: FragmentActivity
    /**
     * Created once in init from the same activity and reused by every checkForRating call.
     */
    @JvmField
    val reviewManager: ReviewManager
    /**
     * Source of the subscription counters and currency code that dialogSubCommerce reads and
     * writes.
     */
    @JvmField
    val settingsService: SettingsService
    /**
     * Downcast in init to the concrete AdSettingsServiceImpl, so a component whose provider yields
     * another implementation makes construction throw ClassCastException.
     */
    @JvmField
    val adSettingsService: AdSettingsServiceImpl
    /**
     * Read once at construction; later changes to the stored AD_START_ORDER_COUNT state are not
     * seen by an existing instance.
     */
    @JvmField
    val startOrderCount: Int

    /**
     * Every val without an initializer must be assigned in this block. Each component access uses
     * !!, so a null component throws NullPointerException before any field is set, and the cast
     * throws if the component is another type.
     */
    init{
        // the survey service is only requested so that the component creates it
        (AppData.mainApplication.component!! as DaggerAppComponent).surveyService
        settingsService = (AppData.mainApplication.component!! as DaggerAppComponent).settingsService
        // Taken through the provider's get() and not a plain component property like
        // settingsService above.
        adSettingsService = (AppData.mainApplication.component!! as DaggerAppComponent).providegetAdSettingsServiceProvider.get() as AdSettingsServiceImpl
        this.activity=activity
        // Must come after the adSettingsService assignment, because it reads through that field;
        // swapping the two lines would not compile.
        this.startOrderCount = adSettingsService.getState("AD_START_ORDER_COUNT")
        // The ReviewManager needs only a Context; the activity serves here, while the review flow
        // itself is launched later against the activity in checkForRating.
        reviewManager = ReviewManagerFactory.create(activity)
    }

    /**
     * Shows one of 24 feature cards chosen by page: each case sets title, text and image, picks an
     * article URL by build flavor, and reports the page to adSettingsService. Any page outside
     * 1..24 matches no case, so the layout's own title, text and image stay, the URL stays empty,
     * the confirm button becomes a plain OK, and nothing is reported.
     */
    fun dialogCommerce(page: Int) {
        // Stays empty unless the chosen case assigns a URL; the empty value is what later turns
        // the confirm button into an OK that only closes the dialog.
        var url = ""
        // The builder gets only the style; title, text, image and both buttons all come from the
        // dialog_ad layout set as the view below.
        val builder = AlertDialog.Builder(activity, R.style.CustomAlertDialog)
        // Inflated with a null parent, so the layout's root is attached only when setView hands it
        // to the dialog.
        val dialogView =
                this.activity.layoutInflater.inflate(R.layout.dialog_ad, null)
        val dialogTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val dialogMsg = dialogView.findViewById<TextView>(R.id.tvMsg)
        val imgDetail = dialogView.findViewById<ImageView>(R.id.imgDetail)
        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.cancel_button)
        // Most cases in 13..24 repeat the title, text and URLs of the case twelve lower with
        // another image, e.g. 13 repeats 1 and 23 repeats 11; 14 and 19 have their own content and
        // 20 pairs page 8's title with addesc14. Each case still reports its own key, Adv_1 to
        // Adv_24.
        when (page) {
            1 -> {
                // Every string and drawable in this method is read through
                // LoginActivity.getStringResources(), not through activity.resources; only the
                // tint colors in pages 7 and 19 use the activity.
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle1)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230862,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc1)
                // Takes the first URL when the description of either the REPOS_PLAY_STORE or the
                // REPOS flavor equals "kitchenPlay", otherwise the second; the same two-way test
                // is repeated in the URL-setting cases below.
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/07/14/repos-ile-online-satis-nasil-yapilir"
                } else {
                    "http://market-news.example/2020/07/14/marketpos-ile-online-satis-nasil-yapilir"
                }
                // Passes 1 and the page key Adv_1 to adSettingsService.insertOrUpdate as soon as
                // the card is built, before the user presses any button, so dismissing at once
                // still counts.
                adSettingsService.insertOrUpdate(1,"Adv_1")
            }
            2 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle2)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230864,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc2)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/2021/09/12/whatsapp-ile-urunlerinizi-tanitin"
                } else {
                    "http://market-news.example/2020/12/05/whatsapp-ile-satis-yapin"
                }
                // Page 2 reports under Adv_2; pages 13..24 use their own keys even where their
                // content matches a lower page.
                adSettingsService.insertOrUpdate(1,"Adv_2")
            }
            3 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle3)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230863,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc3)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/06/23/reposa-online-satis-sistemi-eklendi"
                } else {
                    "http://market-news.example/2020/06/08/marketpos-cevrimici-alisveris-sistemiyle-kullanicilarina-online-satis-firsati-sunuyor"
                }
                adSettingsService.insertOrUpdate(1,"Adv_3")
            }
            4 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle4)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230853,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc4)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/11/28/paket-siparislerinde-yenilige-adim-atin"
                } else {
                    "http://market-news.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_4")
            }
            5 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle5)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230862,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc5)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/blog/2022/06/06/mobil-kasayi-kesfedin/"
                } else {
                    "http://market-news.example/2020/12/12/marketpos-ile-mobil-kasiyer-ozelligi"
                }
                adSettingsService.insertOrUpdate(1,"Adv_5")
            }
            6 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle6)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230859,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc6)
                // Both branches of this flavor test are empty, so url stays empty for page 6 and
                // confirm shows OK and only closes the dialog in every flavor.
                if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                } else {
                }
                adSettingsService.insertOrUpdate(1,"Adv_6")
            }
            7 -> {
                // Pages 7 and 19 set the image view's background, not its drawable, so whatever
                // drawable the layout gives the view stays drawn over this background.
                imgDetail.background =
                        ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                2131231909,
                                MainApplication.appContext.theme
                        )
                // Tints the background set just above; this color is resolved through the activity
                // with ContextCompat rather than through LoginActivity.getStringResources().
                imgDetail.backgroundTintList =
                        ContextCompat.getColorStateList(activity, R.color.login_text_color)
                dialogTitle.text =
                        LoginActivity.getStringResources().getString(R.string.adtitlewaiter)
                dialogMsg.text =
                        LoginActivity.getStringResources().getString(R.string.addescwaiter)

                // FEATURE INFORMATION
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/2021/10/10/repos-garson-entegrasyonu"
                } else {
                    ""
                }
                // Outside the kitchenPlay flavor this page's URL is empty, so the card ends with
                // an OK button; pages 11, 19 and 23 do the same.
                adSettingsService.insertOrUpdate(1,"Adv_7")
            }
            8 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle8)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230864,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc8)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/musterilerinizi-kaydedin"
                } else {
                    "http://market-news.example/2020/12/29/musterilerinizi-kaydedin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_8")
            }
            9 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle9)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230853,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc9)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/2020/12/30/kurye-sistemi-nasil-calisir/"
                } else {
                    "http://market-news.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin/"
                }
                adSettingsService.insertOrUpdate(1,"Adv_9")
            }
            10 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle10)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230858,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc10)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/blog/2020/12/29/giderlerinizi-yonetin/"
                } else {
                    "http://market-news.example/2020/12/29/giderlerinizi-yonetin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_10")
            }
            11 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle11)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230866,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc11)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/masa-rezervasyonu-alin"
                } else {
                    ""
                }
                adSettingsService.insertOrUpdate(1,"Adv_11")
            }
            12 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle12)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230852,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc12)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/barkod-okuyucu-kullanimi"
                } else {
                    "http://market-news.example/2020/12/29/barkod-okuyucu-kullanimi"
                }
                adSettingsService.insertOrUpdate(1,"Adv_12")
            }
            13 -> {
                // Page 13 repeats page 1's title, text and both URLs with a different image and
                // reports under Adv_13.
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle1)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230863,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc1)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/07/14/repos-ile-online-satis-nasil-yapilir"
                } else {
                    "http://market-news.example/2020/07/14/marketpos-ile-online-satis-nasil-yapilir"
                }
                adSettingsService.insertOrUpdate(1,"Adv_13")
            }
            14 -> {
                // Page 14 has its own title and text (adtitle13, addesc13); its first URL differs
                // from page 2's while its second URL matches page 2's.
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle13)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230864,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc13)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/11/28/whatsapp-ile-satis-yapin"
                } else {
                    "http://market-news.example/2020/12/05/whatsapp-ile-satis-yapin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_14")
            }
            15 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle3)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230862,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc3)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/06/23/reposa-online-satis-sistemi-eklendi"
                } else {
                    "http://market-news.example/2020/06/08/marketpos-cevrimici-alisveris-sistemiyle-kullanicilarina-online-satis-firsati-sunuyor"
                }
                adSettingsService.insertOrUpdate(1,"Adv_15")
            }
            16 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle4)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230853,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc4)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/11/28/paket-siparislerinde-yenilige-adim-atin"
                } else {
                    "http://market-news.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_16")
            }
            17 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle5)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230862,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc5)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/blog/2022/06/06/mobil-kasayi-kesfedin/"
                } else {
                    "http://market-news.example/2020/12/12/marketpos-ile-mobil-kasiyer-ozelligi"
                }
                adSettingsService.insertOrUpdate(1,"Adv_17")
            }
            18 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle6)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230859,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc6)
                // Same empty flavor test as page 6, so page 18 never gets a URL either and shows
                // OK.
                if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                } else {
                }
                adSettingsService.insertOrUpdate(1,"Adv_18")
            }
            19 -> {
                // Second background-only case, like page 7, with its own drawable and the kitchen
                // title and text; its empty-URL fallback matches page 7 too.
                imgDetail.background =
                        ResourcesCompat.getDrawable(
                                LoginActivity.getStringResources(),
                                2131231521,
                                MainApplication.appContext.theme
                        )
                imgDetail.backgroundTintList =
                        ContextCompat.getColorStateList(activity, R.color.login_text_color)
                dialogTitle.text =
                        LoginActivity.getStringResources().getString(R.string.adtitlekitchen)
                dialogMsg.text =
                        LoginActivity.getStringResources().getString(R.string.addesckitchen)

                // FEATURE INFORMATION
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/2021/11/04/repos-mutfak-entegrasyonu/"
                } else {
                    ""
                }
                adSettingsService.insertOrUpdate(1,"Adv_19")
            }
            20 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle8)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230864,
                                        MainApplication.appContext.theme
                                )
                        )
                // Page 20 keeps page 8's title and both URLs but shows addesc14 as its text.
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc14)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/musterilerinizi-kaydedin"
                } else {
                    "http://market-news.example/2020/12/29/musterilerinizi-kaydedin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_20")
            }
            21 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle9)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230853,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc9)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/2020/12/30/kurye-sistemi-nasil-calisir/"
                } else {
                    "http://market-news.example/2020/12/19/paket-siparislerinde-yenilige-adim-atin/"
                }
                adSettingsService.insertOrUpdate(1,"Adv_21")
            }
            22 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle10)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230858,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc10)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "https://kitchen-news.example/blog/2020/12/29/giderlerinizi-yonetin/"
                } else {
                    "http://market-news.example/2020/12/29/giderlerinizi-yonetin"
                }
                adSettingsService.insertOrUpdate(1,"Adv_22")
            }
            23 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle11)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230866,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc11)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/masa-rezervasyonu-alin"
                } else {
                    ""
                }
                adSettingsService.insertOrUpdate(1,"Adv_23")
            }
            24 -> {
                dialogTitle.text = LoginActivity.getStringResources().getString(R.string.adtitle12)
                imgDetail
                        .setImageDrawable(
                                ResourcesCompat.getDrawable(
                                        LoginActivity.getStringResources(),
                                        2131230852,
                                        MainApplication.appContext.theme
                                )
                        )
                dialogMsg.text = LoginActivity.getStringResources().getString(R.string.addesc12)
                url = if ("kitchenPlay" == Constants.FlavorType.REPOS_PLAY_STORE.getDescription() || "kitchenPlay" == Constants.FlavorType.REPOS.getDescription()) {
                    "http://kitchen-news.example/index.php/2020/12/29/barkod-okuyucu-kullanimi"
                } else {
                    "http://market-news.example/2020/12/29/barkod-okuyucu-kullanimi"
                }
                adSettingsService.insertOrUpdate(1,"Adv_24")
            }
        }
        // True both for unhandled pages and for cases that set no URL, e.g. page 6 or page 11
        // outside kitchenPlay; the tag written here, not url, is what the click handler checks
        // later.
        if (url.equals("")) {
            // Replaces the layout's confirm label with the OK string; with a URL the layout's own
            // label is kept.
            btnConfirm.text = LoginActivity.getStringResources().getString(R.string.ok)
            btnConfirm.tag = "noUrl"
        } else {
            btnConfirm.tag = "Url"
        }
        builder.setView(dialogView)
        val dialog = builder.create()
        // Not cancelable, so back and outside taps do nothing; only the two buttons can close this
        // card.
        dialog.setCancelable(false)
        // Built once per dialog and reused by every confirm press: default share menu, toolbar
        // colors from resources, and the page title shown in the tab bar.
        val customTabsIntent = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                .setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                )
                .setShowTitle(true)
                .build()
        // Copies the var into a val so the click handler sees the value fixed once the when above
        // has run.
        val finalUrl = url
        btnConfirm.setOnClickListener {
            // With a URL, confirm opens the Custom Tab but leaves the dialog open, so after coming
            // back the user still sees the card until cancel is pressed; with tag noUrl it
            // dismisses.
            if ("Url" == btnConfirm.tag) {
                customTabsIntent.launchUrl(activity, Uri.parse(finalUrl))
            } else {
                dialog.dismiss()
            }
        }
        // Cancel dismisses whether or not a URL was set.
        btnCancel.setOnClickListener { v: View? -> dialog.dismiss() }
        dialog.show()
    }

    /**
     * Shows a pitch dialog: the exact string "repos" gets the repos logo and text and opens the
     * first article, while any other value, including an empty or differently cased one, gets the
     * other image, text and article. Unlike dialogCommerce, nothing is reported to any settings
     * service.
     */
    fun dialogReposCommerce(isTable: String) {
        val builder: AlertDialog.Builder
        val inflater: LayoutInflater
        val dialogView: View
        // The theme comes from a ContextThemeWrapper around the activity with the device-default
        // dialog theme, not from a style argument as in the other two methods.
        builder = AlertDialog.Builder(
                ContextThemeWrapper(
                        activity,
                        android.R.style.Theme_DeviceDefault_Dialog
                )
        )
        inflater = LayoutInflater.from(activity)
        // ScreenOrientationManager.isScreenSetForTablet picks the big layout; both layouts must
        // hold tvMsg, imgDetail, confirm_button and cancel_button, or a lookup below returns null
        // and the first use throws.
        if (!ScreenOrientationManager.isScreenSetForTablet) {
            dialogView = inflater.inflate(R.layout.dialog_commerce, null)
        } else {
            dialogView = inflater.inflate(R.layout.dialog_commerce_big, null)
        }
        val txtViewMsg = dialogView.findViewById<TextView>(R.id.tvMsg)
        val imgViewDetail = dialogView.findViewById<ImageView>(R.id.imgDetail)
        // Cast to Button, so a layout that binds either id to a non-Button view throws
        // ClassCastException here.
        val btnPositive = dialogView.findViewById<View>(R.id.confirm_button) as Button
        val btnNegative = dialogView.findViewById<View>(R.id.cancel_button) as Button
        // equals on the String parameter is exact and case-sensitive; "Repos" takes the else
        // branch.
        if (isTable.equals("repos")) {
            imgViewDetail.setImageDrawable(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    R.drawable.repos_logo_final,
                    MainApplication.appContext.theme
                )
            )
            txtViewMsg.text = LoginActivity.getStringResources().getString(R.string.commercerepos)
        } else {
            imgViewDetail.setImageDrawable(
                ResourcesCompat.getDrawable(
                    LoginActivity.getStringResources(),
                    2131230874,
                    MainApplication.appContext.theme
                )
            )
            txtViewMsg.text = LoginActivity.getStringResources().getString(R.string.commerceaypos)
        }
        builder.setView(dialogView)
        // Not cancelable, so only the two buttons close it.
        val newCustomAlerDialog = builder.create()
        newCustomAlerDialog.setCancelable(false)
        val customTabsIntent = CustomTabsIntent.Builder()
                .addDefaultShareMenuItem()
                .setToolbarColor(LoginActivity.getStringResources().getColor(R.color.login_text_color))
                .setSecondaryToolbarColor(
                        LoginActivity.getStringResources().getColor(R.color.White)
                )
                .setShowTitle(true)
                .build()
        // Unlike dialogCommerce, confirm dismisses the dialog right after launching the tab, so it
        // is gone when the user comes back.
        btnPositive.setOnClickListener {
            // isTable is re-tested at click time; it is an immutable parameter, so the branch
            // matches the one chosen above.
            if (isTable.equals("repos")) {
                customTabsIntent.launchUrl(
                        activity,
                        Uri.parse("http://kitchen-news.example/index.php/2020/07/06/repos-cevrimici-siparis-sistemi/")
                )
            } else
                customTabsIntent.launchUrl(
                        activity,
                        Uri.parse("http://market-news.example/2020/08/08/marketpos-cevrimici-siparis-sistemi/")
                )
            newCustomAlerDialog.dismiss()
        }
        btnNegative.setOnClickListener {
            newCustomAlerDialog.dismiss()
        }
        newCustomAlerDialog.show()
    }

    /**
     * Opens the subscription pager on slide page and raises that slide's stored show counter by 70
     * each time it opens. The counters are reloaded from settingsService into AppData on every
     * call, so AppData mirrors the stored values after this method runs.
     */
    fun dialogSubCommerce(page: Int) {
        // Uses AlertDialogTheme, a different style from the feature card; the layout supplies the
        // pager, indicator and both buttons.
        val builder = AlertDialog.Builder(activity, R.style.AlertDialogTheme)
        val dialogView: View =
            this.activity.layoutInflater.inflate(R.layout.dialog_subcommerce, null)
        val viewPager2 = dialogView.findViewById<ViewPager>(R.id.view_pager)
        val indicator = dialogView.findViewById<SpringDotsIndicator>(R.id.spring_dots_indicator)
        val adapter = SubCommercePagerAdapter()
        viewPager2.adapter = adapter
        // Set after the adapter is attached so the pager can move to that slide; ViewPager clamps
        // an index outside the adapter's range to the nearest valid one.
        viewPager2.currentItem = page
        // Bound after the pager has its adapter and starting slide.
        indicator.setViewPager(viewPager2)


        // 0 SubCommerce 1
        // 1 SubCommerce 2
        // 2 SubCommerce 3
        // 3 SubCommerce 4
        // 4 SubCommerce 5
        // 5 SubCommerce 6
        // 6 SubCommerce 7
        AppData.subcomshowordercount=Integer.parseInt(if( settingsService.getValue("subcomshowordercount")==null)(-1).toString()
        else settingsService.getValue("subcomshowordercount")!!)
        // Each counter is loaded fresh: a missing key becomes -1, a stored number is parsed, and a
        // stored non-numeric value makes Integer.parseInt throw NumberFormatException. getValue is
        // called twice per key, once for the null test and once for the value.
        AppData.subcom1showordercount=Integer.parseInt(if( settingsService.getValue("subcom1showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom1showordercount")!!)
        AppData.subcom2showordercount=Integer.parseInt(if( settingsService.getValue("subcom2showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom2showordercount")!!)
        AppData.subcom3showordercount=Integer.parseInt(if( settingsService.getValue("subcom3showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom3showordercount")!!)
        AppData.subcom4showordercount=Integer.parseInt(if( settingsService.getValue("subcom4showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom4showordercount")!!)
        AppData.subcom5showordercount=Integer.parseInt(if( settingsService.getValue("subcom5showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom5showordercount")!!)
        AppData.subcom6showordercount=Integer.parseInt(if( settingsService.getValue("subcom6showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom6showordercount")!!)
        AppData.subcom7showordercount=Integer.parseInt(if( settingsService.getValue("subcom7showordercount")==null)(-1).toString()
        else settingsService.getValue("subcom7showordercount")!!)


        // Slide n from 0 to 6 raises counter subcom(n+1). Example: page 2 with "100" stored raises
        // subcom3showordercount to 170 and saves "170"; with no stored value it becomes -1 + 70 =
        // 69. Any other page changes no counter, and subcomshowordercount is loaded but never
        // raised here.
        if(page==0)
        {
            AppData.subcom1showordercount=AppData.subcom1showordercount+70
            // Saved back as a decimal string, the form the parse above expects on the next call.
            settingsService.insertOrUpdate( "subcom1showordercount",AppData.subcom1showordercount.toString())
        }
        else if(page==1)
        {
            AppData.subcom2showordercount=AppData.subcom2showordercount+70
            settingsService.insertOrUpdate( "subcom2showordercount",AppData.subcom2showordercount.toString())
        }
        else if(page==2)
        {
            AppData.subcom3showordercount=AppData.subcom3showordercount+70
            settingsService.insertOrUpdate( "subcom3showordercount",AppData.subcom3showordercount.toString())
        }
        else if(page==3)
        {
            AppData.subcom4showordercount=AppData.subcom4showordercount+70
            settingsService.insertOrUpdate( "subcom4showordercount",AppData.subcom4showordercount.toString())
        }
        else if(page==4)
        {
            AppData.subcom5showordercount=AppData.subcom5showordercount+70
            settingsService.insertOrUpdate( "subcom5showordercount",AppData.subcom5showordercount.toString())
        }
        else if(page==5)
        {
            AppData.subcom6showordercount=AppData.subcom6showordercount+70
            settingsService.insertOrUpdate( "subcom6showordercount",AppData.subcom6showordercount.toString())
        }
        else if(page==6)
        {
            AppData.subcom7showordercount=AppData.subcom7showordercount+70
            settingsService.insertOrUpdate( "subcom7showordercount",AppData.subcom7showordercount.toString())
        }

        val btnConfirm = dialogView.findViewById<MaterialButton>(R.id.confirm_button)
        val btnCancel = dialogView.findViewById<MaterialButton>(R.id.cancel_button)
        // Same view-into-builder pattern as the other dialogs; the counters are already saved at
        // this point, before the dialog is shown.
        builder.setView(dialogView)
        // Left at the builder's default cancelability, so unlike the other two dialogs, back or an
        // outside tap closes it.
        val newCustomAlerDialog = builder.create()
        // Copied into AppData on each open; the null tests above show getValue can return null,
        // and this copies such a result unchanged.
        AppData.premiumcurrencycode=settingsService.getValue("premiumcurrencycode")
        // Relabels confirm in code over the layout text; both confirm and cancel only dismiss the
        // dialog.
        btnConfirm.text = LoginActivity.getStringResources().getString(R.string.gosubpage)
        btnConfirm.setOnClickListener {
            newCustomAlerDialog.dismiss()
        }
        btnCancel.setOnClickListener { v: View? -> newCustomAlerDialog.dismiss() }
        newCustomAlerDialog.show()
    }

    /**
     * Asks Play for the in-app review flow and, once it is granted, launches it over [activity];
     * Play itself decides whether the review card is shown.
     */
    fun checkForRating() {
        // requestReviewFlow runs asynchronously and this listener fires once on completion; the
        // task returned by launchReviewFlow is not observed, so whether a card appeared is not
        // known here.
        reviewManager.requestReviewFlow().addOnCompleteListener { request ->
            if (request.isSuccessful) {
                reviewManager.launchReviewFlow(activity, request.result)
            } else {
                // On failure only this info line is written; the request's exception is not logged
                // and no retry is made.
                log.info("checkForRating -> review flow not granted")
            }
        }
    }

    /**
     * One logger shared by every instance.
     */
    companion object {
        @JvmField
        val log: Logger = LoggerFactory.getLogger(ReviewRating::class.java)
    }

}
