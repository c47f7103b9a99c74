package com.fenmeria.dao;

import android.content.ContentValues;

import com.fenmeria.model.AppData;
import com.fenmeria.model.Survey;

import com.fenmeria.util.LoggerUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The user's ratings of the app (RATING). */
public class SurveyDaoImpl {

	public static final Logger log = LoggerFactory.getLogger(SurveyDaoImpl.class);
	public static final LoggerUtil logger = new LoggerUtil(SurveyDaoImpl.class);

	public long insert(Survey survey) {
		ContentValues cv = new ContentValues();
		cv.put("MESSAGE", survey.getMessage());
		cv.put("POINT", survey.getPoint());
		cv.put("STATE", survey.getState());
		cv.put("DATE", DatabaseHelper.format(survey.getDate()));
		cv.put("DEVICE_ID", survey.getDeviceId());
		cv.put("USER_MAIL", survey.getUserMail());
		try {
			return AppData.dbHelper.getWritableDatabase().insertOrThrow("RATING", null, cv);
		} catch (Throwable e) {
			log.error("db error. insert survey: " + e);
			throw e;
		}
	}
}
