package com.fenmeria.services;

public class LicenceServiceImpl implements LicenceService {
}
