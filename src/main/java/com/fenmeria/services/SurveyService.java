package com.fenmeria.services;

import com.fenmeria.model.Survey;

public interface SurveyService {

    long insert(Survey survey);
}
