package com.fenmeria.services;

import com.fenmeria.dao.SurveyDaoImpl;
import com.fenmeria.model.Survey;

public class SurveyServiceImpl implements SurveyService {

    public final SurveyDaoImpl surveyDao;

    public SurveyServiceImpl(SurveyDaoImpl surveyDao) {
        this.surveyDao = surveyDao;
    }

    @Override
    public long insert(Survey survey) {
        return surveyDao.insert(survey);
    }
}
