package com.velvalia.hcicloudsdk.common;

/**
 * A session of an SDK capability; the engine that starts it sets its id.
 */
public class Session {
	private int sessionId;

	public int getSessionId() {
		return sessionId;
	}

	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/**
	 * The copy carries only the id and shares nothing with this session.
	 */
	public Session copy() {
		Session session = new Session();
		session.sessionId = sessionId;
		return session;
	}

	/**
	 * Compares ids only, and null is never equal. This is not equals(), so collections and maps
	 * don't use it.
	 */
	public boolean equal(Session other) {
		return other != null && other.sessionId == sessionId;
	}
}
