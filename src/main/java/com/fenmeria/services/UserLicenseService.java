package com.fenmeria.services;

import com.fenmeria.model.UserLicense;

import java.util.ArrayList;

public interface UserLicenseService {

    UserLicense getUserLicenseByUserId(long userId);

    ArrayList<UserLicense> getUserLicenseList();

    ArrayList<UserLicense> getUserLicenseListByRole(int roleCode);

    long insert(UserLicense license, int action);

    void update(UserLicense license, int action);

    void delete(long id, int action);
}
