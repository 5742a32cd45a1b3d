package com.alrilio.txboss.recommend.json;

import com.alrilio.txboss.json.JSONResponseBase;

/**
 * A JSON reply of the recommend server, which is sent instead of the page when the request fails.
 */
public class JSONRecommendResponse extends JSONResponseBase {
}
