package com.qihoo.gamecenter.sdk.support.gameunionplugin;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.common.account.SdkInfo;
import com.qihoo.gamecenter.sdk.support.pageurl.PageUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** The game-union (guild) info of a group, as a JSON string: the group, the user and its page. */
public class GameUnionPlugin {
	public static Object getData(Context context, String groupId) {
		try {
			return new JSONObject().put("group_id", groupId).put("qid", SdkInfo.getUserQid())
					.put("url", PageUrlUtils.getUrl(context, "gameunion") + "&group_id=" + Uri.encode(groupId))
					.toString();
		} catch (JSONException e) {
			return null;
		}
	}
}
