package com.iCancerHelp.ichframework.login;

import com.iCancerHelp.ichframework.model.Disclaimers;

/**
 * Told by BaseLoginActivity when a Facebook or Twitter sign-in gave a session.
 */
public interface SocialNetworkListener {

    void fbSessionCallBack(String accessToken);

    void twitterSessionCallBack(String token, String secretKey, String screenName, String twitterUserId);

    void showDisclaimersView(boolean isAllDisclaimerRequired, Disclaimers disclaimers);
}
