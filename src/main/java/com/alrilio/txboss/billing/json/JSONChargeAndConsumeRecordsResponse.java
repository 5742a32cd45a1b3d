/*
 * Typed form of the records reply: the base response fields plus a data object wrapping a list of
 * TopUpAndConsumeItem rows.
 */
package com.alrilio.txboss.billing.json;

import com.alrilio.txboss.billing.entity.TopUpAndConsumeItem;
import com.alrilio.txboss.json.JSONResponseBase;

import java.util.List;

public class JSONChargeAndConsumeRecordsResponse extends JSONResponseBase {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public class Data {
        /**
         * Stays null when the key is absent, so callers check it as well as data before iterating.
         */
        private List<TopUpAndConsumeItem> items;

        public List<TopUpAndConsumeItem> getItems() {
            return items;
        }

        public void setItems(List<TopUpAndConsumeItem> items) {
            this.items = items;
        }

    }
}
