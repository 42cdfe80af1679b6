/* Stand-in for Facebook Login (sign-in services are not rebuilt): the profile comes from the result Intent the host hands back. Not the maker's code. */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject body;

    GraphResponse(JSONObject body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + body + "}";
    }
}
