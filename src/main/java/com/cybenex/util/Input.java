/*
 * Builds the JSON string {"joinRequest":true} as the body for a channel subscribe request.
 */
package com.cybenex.util;

import org.json.JSONObject;

public class Input {
  public static String  GetInputForChannelSubscribe() throws Exception{
    JSONObject val = new JSONObject();
    val.put("joinRequest", true);
    return val.toString();
}
}
