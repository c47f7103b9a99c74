package com.fenmeria.activity;

import com.fenmeria.cashObserver.CashRefreshGetirObserver;
import com.fenmeria.cashObserver.CashRefreshObserver;
import com.fenmeria.cashObserver.CashRefreshYSObserver;
import com.fenmeria.model.AppData;
import com.fenmeria.model.Constants;

public class CashRegisterActivity extends IdleStateCheckFragmentActivity
		implements CashRefreshObserver, CashRefreshYSObserver, CashRefreshGetirObserver {
	// Maps a view item id to its tab position, depending on the flavor and on the
	// enabled delivery integrations; -1 when the item has no position.
	public final int convertViewItem2Position(int viewItem) {

		int position = -1;

		switch (viewItem) {
		case 0:
			// The flavor test compares a fixed string with an enum description and does not
			// involve viewItem, so every case sees the same outcome.
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 1 : 2;

			break;
		case 1:
		case 9:
			// When the flavor test fails, the position moves up by one for each enabled
			// integration. Here neither enabled gives 7, exactly one gives 8, and both give 9. The
			// cases below follow the same pattern from their own base.
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 6
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 7
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 8
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 8 : 9))));

			break;
		case 2:
		case 3:
		case 4:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 9
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 11
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 12
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 12 : 13))));

			break;
		case 5:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 5
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 6
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 6 : 7))));

			break;

		case 6:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 7
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 10
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 11
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 11 : 12))));

			break;

		case 8:
			position = 0;

			break;

		case 10:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 3
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 5
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 5 : 6))));

			break;
		case 11:
			// The REPOS test runs before the BUPOS one, so 1 wins if both hold. The integration
			// flags play no part here.
			position = "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription()) ? 1
							: ("kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
									|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 2 : 3);

			break;

		case 15:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 5
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 6
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 7
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 7 : 8))));

			break;

		case 16:
			// Unlike the other cases, this one tests the REPOS flavor, and any other flavor gives
			// -1.
			position = "kitchen".equals(Constants.FlavorType.REPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.REPOS_PLAY_STORE.getDescription())
							? (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 8
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 9
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 9 : 10))))
							: -1;

			break;

		case 20:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 4 : 5)));

			break;

		case 17:
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 2 : 3;

			break;

		case 18:
			// Every branch yields 4, so this result never depends on the integration flags.
			position = "kitchen".equals(Constants.FlavorType.BUPOS.getDescription())
					|| "kitchen".equals(Constants.FlavorType.BUPOS_PLAY_STORE.getDescription()) ? 4
							: (((!AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
									: ((AppData.isYsEnabled && !AppData.isGetirEnabled) ? 4
											: ((!AppData.isYsEnabled && AppData.isGetirEnabled) ? 4 : 4))));

			break;

		// Ids 7, 12 to 14 and 19, negative ids and ids above 20 all land here.
		default:
			position = -1;
			break;

		}

		return position;

	}

}
