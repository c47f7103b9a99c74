package com.fenmeria.services;

import com.fenmeria.model.PlayStoreHistory;

import java.util.ArrayList;
import java.util.List;

public interface PlayStoreHistoryService {

    ArrayList<PlayStoreHistory> getPlayStoreHistoryList();

    ArrayList<PlayStoreHistory> getPlayHistoryList(List<String> itemNames);

    PlayStoreHistory getPlayStoreHistory(String itemName);

    void update(PlayStoreHistory history);
}
