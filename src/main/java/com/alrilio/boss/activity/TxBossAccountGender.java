/*
 * Maps integer gender codes to three constants, each with a code and display label.
 */
package com.alrilio.boss.activity;

public enum TxBossAccountGender {
	
	FEMALE(0, "女"), MAN(1, "男"), UNKNOW(2, "未完善");
	
	private int code;
	private String name;
	private TxBossAccountGender(int code, String name) {
		this.code = code;
		this.name = name;
	}
	
	public int getCode() {
		return code;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Unmatched codes fall back to UNKNOW; for example, 1 gives MAN, while 2, 7 and -1 all give
	 * UNKNOW.
	 */
	public static TxBossAccountGender getGender(int code) {
		TxBossAccountGender gender;
		
		switch (code) {
		case 0:
			gender = FEMALE;
			break;
		case 1:
			gender = MAN;
			break;
		default:
			gender = UNKNOW;
			break;
		}
		
		return gender;
	}

}
