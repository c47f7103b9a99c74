/*
 * Shows a feedback survey screen. onCreate picks one of two layouts, binds every widget to a
 * field, and then attaches listeners. The price-performance and recommendation radio groups report
 * to the activity itself. The other three groups, three text fields and the send button each get a
 * helper listener built with this activity. The views must be bound before those listeners are
 * attached, because reading a lateinit field before it is set throws.
 */
package com.fenmeria.activity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.fenmeria.util.KeyboardUtil
import com.fenmeria.util.append
import com.fenmeria.model.AppData
import com.fenmeria.model.Constants
import com.fenmeria.model.Questionnaire
import com.fenmeria.services.SurveyService
import com.reposkitchen.R

/**
 * The activity is itself a RadioGroup listener so it can be passed directly to the two groups that
 * need only the focus-and-keyboard reset.
 */
class QuestionnaireActivity : AppCompatActivity(), RadioGroup.OnCheckedChangeListener {
    lateinit var tvBusinessTypeQuestion : TextView
    lateinit var tvUsageTimeQuestion : TextView
    lateinit var tvConvenienceRatingQuestion : TextView
    lateinit var tvFunctionAddingQuestion : TextView
    lateinit var tvEmail : TextView

    lateinit var rgBusinessTypeOptions : RadioGroup
    lateinit var rgPricePerformance : RadioGroup
    lateinit var rgUsageTime : RadioGroup
    lateinit var rgConvenienceRating : RadioGroup
    lateinit var rgRecommendation : RadioGroup

    lateinit var btnSendForm : Button

    lateinit var etOtherBusinessType : EditText
    lateinit var etFunctionAddingRecommendation : EditText
    lateinit var etName : EditText
    lateinit var etEmail : EditText

    lateinit var imgBusinessTypeAlert : ImageView
    lateinit var imgBusinessTypeOtherAlert : ImageView
    lateinit var imgUsageTimeAlert : ImageView
    lateinit var imgConvenienceAlert : ImageView
    lateinit var imgFunctionAddingAlert : ImageView
    lateinit var imgEmailAlert : ImageView
    lateinit var imgReposOrMarketPos : ImageView

    /**
     * This stays null when AppData's component is null, because it is read through a safe call.
     */
    var surveyService : SurveyService? = null

    /**
     * Each activity instance creates its own Questionnaire, so a recreated screen starts with a
     * new one.
     */
    val questionnaire : Questionnaire = Questionnaire()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // "kitchen" is this build's flavor
        if ("kitchen" == Constants.FlavorType.BUPOS.description || "kitchen" == Constants.FlavorType.BUPOS_PLAY_STORE.description) {
            setContentView(R.layout.activity_questionnaire_bupos)
        } else {
            setContentView(R.layout.activity_questionnaire_repos)
        }

        surveyService = AppData.dagger2Application.component?.surveyService

        tvBusinessTypeQuestion = findViewById(R.id.tvBusinessTypeQuestion)
        tvUsageTimeQuestion = findViewById(R.id.tvUsageTimeQuestion)
        // These two labels are kept only as locals and are not passed to append below.
        var tvPricePerformanceQuestion : TextView = findViewById(R.id.tvPricePerformanceQuestion)
        tvConvenienceRatingQuestion = findViewById(R.id.tvConvenienceRatingQuestion)
        tvFunctionAddingQuestion = findViewById(R.id.tvFunctionAddingQuestion)
        var tvRecommendationQuestion : TextView = findViewById(R.id.tvRecommendationQuestion)

        rgBusinessTypeOptions = findViewById(R.id.rgBusinessTypeOptions)
        rgPricePerformance = findViewById(R.id.rgPricePerformance)
        rgUsageTime = findViewById(R.id.rgUsageTime)
        rgConvenienceRating = findViewById(R.id.rgConvenienceRating)
        rgRecommendation = findViewById(R.id.rgRecommendation)
        tvEmail = findViewById(R.id.tvEmail)

        btnSendForm = findViewById(R.id.btnSendForm)

        etOtherBusinessType = findViewById(R.id.etOtherBusinessType)
        imgBusinessTypeAlert = findViewById(R.id.imgBusinessTypeAlert)
        imgBusinessTypeOtherAlert = findViewById(R.id.imgBusinessTypeOtherAlert)
        imgUsageTimeAlert = findViewById(R.id.imgUsageTimeAlert)
        imgConvenienceAlert = findViewById(R.id.imgConvenienceAlert)
        etFunctionAddingRecommendation = findViewById(R.id.etFunctionAddingRecommendation)
        imgFunctionAddingAlert = findViewById(R.id.imgFunctionAddingAlert)
        etName = findViewById(R.id.etName)
        etEmail = findViewById(R.id.etEmail)
        imgEmailAlert = findViewById(R.id.imgEmailAlert)
        imgReposOrMarketPos = findViewById(R.id.imgReposOrMarketPos)


        // The append extension is applied to five labels only, so the price-performance and
        // recommendation labels are left as the layout defines them.
        tvBusinessTypeQuestion.append()
        tvUsageTimeQuestion.append()
        tvConvenienceRatingQuestion.append()
        tvFunctionAddingQuestion.append()
        tvEmail.append()

        // All listeners are attached only after every field above is assigned, since the helpers
        // receive this activity and may read its lateinit fields.
        btnSendForm.setOnClickListener(WaiterUserActivityClickListener(this, 3))
        rgPricePerformance.setOnCheckedChangeListener(this)
        rgRecommendation.setOnCheckedChangeListener(this)
        rgBusinessTypeOptions.setOnCheckedChangeListener(BusinessTypeChecked(this))
        rgUsageTime.setOnCheckedChangeListener(UsageTimeChecked(this))
        rgConvenienceRating.setOnCheckedChangeListener(ConvenienceRatingChecked(this))
        etFunctionAddingRecommendation.onFocusChangeListener = FunctionAddingFocusChange(this)
        etEmail.onFocusChangeListener = EmailFocusChange(this)
        etOtherBusinessType.onFocusChangeListener = OtherBusinessTypeFocusChange(this)

        // Hiding the framework action bar and titling the support action bar are separate calls,
        // and each is skipped when its bar is null.
        actionBar?.hide()
        supportActionBar?.title = LoginActivity.getStringResources().getString(R.string.feedback_survey)
    }

    /**
     * Clearing focus on all four text fields makes the focus listeners attached in onCreate see a
     * focus loss for the three fields that have them.
     */
    fun clearAllEditTextFocuses() {
        etFunctionAddingRecommendation.clearFocus()
        etOtherBusinessType.clearFocus()
        etName.clearFocus()
        etEmail.clearFocus()
    }

    /**
     * Neither the group nor the checked id is used, so any selection in either group clears text
     * focus and then closes the keyboard.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        clearAllEditTextFocuses()
        KeyboardUtil.closeKeyboard(this)
    }
}
