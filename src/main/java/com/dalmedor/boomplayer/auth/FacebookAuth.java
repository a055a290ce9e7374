package com.dalmedor.boomplayer.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Login through the Facebook SDK. The button starts a read-permission login; the result comes back
 * through onActivityResult into the callback manager, and the user's id and name are handed to the
 * AuthCallback, which signs in to the app's server with them.
 */
public class FacebookAuth implements Auth {
    private CallbackManager callbackManager;

    @Override
    public void onCreate(final Activity activity, View loginButton, final AuthCallback authCallback, final String platform) {
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                final AccessToken accessToken = loginResult.getAccessToken();
                // The token carries the id only; the name is asked of the Graph API.
                GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        String name = object == null ? null : object.optString("name", null);
                        if (TextUtils.isEmpty(name) && Profile.getCurrentProfile() != null) {
                            name = Profile.getCurrentProfile().getName();
                        }
                        authCallback.onSuccess(platform, accessToken.getUserId(), name);
                    }
                });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                authCallback.onCancel(platform);
            }

            @Override
            public void onError(FacebookException e) {
                authCallback.onError(platform, e);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback manager keeps only the SDK's own request codes and ignores the rest.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        LoginManager.getInstance().unregisterCallback(callbackManager);
    }
}
