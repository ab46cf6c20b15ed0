/*
 * Gson type token capturing List<TeamModel>, so a JSON array of teams can be deserialized with its
 * element type.
 */
package com.quatatra.ski.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.quatatra.ski.model.TeamModel;

import java.util.List;

class TeamListTypeToken extends TypeToken<List<TeamModel>> {
    final TeamFragment fragment;

    TeamListTypeToken(TeamFragment fragment) {
        this.fragment = fragment;
    }
}
