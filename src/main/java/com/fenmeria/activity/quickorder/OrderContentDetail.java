package com.fenmeria.activity.quickorder;

import com.fenmeria.model.Meal;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen contents of a cart item: one ContentItem per property item, holding the options
 * picked for it and, for a set menu, the products chosen with their extra prices.
 */
public class OrderContentDetail {

	public List<ContentItem> contentItems = new ArrayList<>();

	public List<ContentItem> getContentItems() {
		return contentItems;
	}

	public void setContentItems(List<ContentItem> contentItems) {
		this.contentItems = contentItems;
	}

	public static class ContentItem {

		public long itemId;
		public List<ContentOptions> contentOptions = new ArrayList<>();
		public List<ContentProducts> contentProducts = new ArrayList<>();

		public long getItemId() {
			return itemId;
		}

		public void setItemId(long itemId) {
			this.itemId = itemId;
		}

		public List<ContentOptions> getContentOptions() {
			return contentOptions;
		}

		public void setContentOptions(List<ContentOptions> contentOptions) {
			this.contentOptions = contentOptions;
		}

		public List<ContentProducts> getContentProducts() {
			return contentProducts;
		}

		public void setContentProducts(List<ContentProducts> contentProducts) {
			this.contentProducts = contentProducts;
		}

		public static class ContentOptions {

			public String propName;
			public double propPrice;
			public int propType;

			public String getPropName() {
				return propName;
			}

			public double getPropPrice() {
				return propPrice;
			}

			public int getPropType() {
				return propType;
			}
		}

		public static class ContentProducts {

			public double extraPrice;
			public Meal meal;

			public double getExtraPrice() {
				return extraPrice;
			}

			public Meal getMeal() {
				return meal;
			}
		}
	}
}
