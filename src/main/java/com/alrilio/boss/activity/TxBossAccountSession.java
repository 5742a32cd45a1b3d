/*
 * Holds the current user and the charge price list in a single static map reached through a
 * singleton. Values live until release clears the map.
 */
package com.alrilio.boss.activity;

import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.billing.entity.ChargePrice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TxBossAccountSession {

	private static final String	TX_USER						= "TX_USER";
	private static final String	TX_CHARGE_PRICE				= "TX_CHARGE_PRICE";

	private static final TxBossAccountSession	instance									= new TxBossAccountSession();

	/**
	 * Static, so every caller in the process shares it; put accepts any key, including the two
	 * used by the typed accessors.
	 */
	private static final Map<String, Object>	map										= new HashMap<String, Object>();

	private TxBossAccountSession() {
	}

	public static TxBossAccountSession getInstance() {
		return instance;
	}

	public void put(String key, Object value) {
		map.put(key, value);
	}

	public Object get(String key) {
		return map.get(key);
	}

	public TxUser getUser() {
		// Returns null when nothing is stored; a non-TxUser value stored under this key through
		// put makes the cast throw.
		return (TxUser) get(TX_USER);
	}

	public void setUser(TxUser user) {
		put(TX_USER, user);
	}

	/**
	 * Removes the user and the price list together.
	 */
	public void release() {
		map.clear();
	}
	
	public List<ChargePrice> getChargePriceList(){
		return (List<com.alrilio.txboss.billing.entity.ChargePrice>) map.get(TX_CHARGE_PRICE);
	}

	public void setChargePriceList(List<ChargePrice> priceList){
		map.put(TX_CHARGE_PRICE, priceList);
	}
	
	/**
	 * Returns the first price whose channel id equals chargeType, or null when the list is
	 * missing, empty or has no match.
	 */
	public ChargePrice getChargePrice(int chargeType) {
		List<ChargePrice> priceList = getChargePriceList();
		if (null == priceList || priceList.size() == 0) {
			return null;
		}
		
		for (ChargePrice chargePrice : priceList) {
			if (chargePrice.getChannelId() == chargeType) {
				return chargePrice;
			}
		}
		return null;
	}
	
}
