/*
 * Holds client-side facts about the host app and its install, set one by one through setters, and
 * turns them into a JSON report. toJsonObject writes only a subset of the fields, then merges in
 * whatever JSONObject the callback from VirgoSDK supplies, letting those keys replace the built-in
 * ones; toJson serializes that object. toString lists every field except isAdSDK, so it shows more
 * than the JSON carries.
 */
package com.taltevel.ads.internal.model;

import com.taltevel.ads.VirgoSDK;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdClientInfo {
    /**
     * gpCountry, the four login flags, psGpCountry and the channel network, campaign and ad-group
     * fields appear in toString only; toJsonObject never writes them.
     */
    private String gpCountry;
    private String channel;
    private String fileMD5;
    private String pkgName;
    private String signatureMD5;
    /**
     * Defaults to 0 until set, and that 0 is still written, because the int put always adds the
     * key.
     */
    private int versionCode;
    private String versionName;
    private boolean isLoginFB;
    private boolean isLoginGP;
    private boolean isLoginFBInPS;
    private boolean isLoginGPInPS;
    private String installerPackageName;
    private String psGpCountry;

    public boolean isAdSDK() {
        return isAdSDK;
    }

    //广告SDK使用
    private boolean isAdSDK;
    
    /**
     * Written to the JSON; 0 when never set, which the output cannot tell apart from a real group
     * 0.
     */
    private int userGroupId;

    private String channelNetwork;
    private String channelCampaign;
    private String channelAdGroup;
    
    /**
     * Shown by toString but never written to the JSON.
     */
    private boolean debug;

    /**
     * An int rather than a boolean; appears only in toString.
     */
    private int isInstallParallel;
    
	public void setAdSDK(boolean adSDK) {
        isAdSDK = adSDK;
    }

    public String getGpCountry() {
        return gpCountry;
    }

    public void setGpCountry(String gpCountry) {
        this.gpCountry = gpCountry;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getSignatureMD5() {
        return signatureMD5;
    }

    public void setSignatureMD5(String signatureMD5) {
        this.signatureMD5 = signatureMD5;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public boolean isLoginFB() {
        return isLoginFB;
    }

    public void setLoginFB(boolean isLoginFB) {
        this.isLoginFB = isLoginFB;
    }

    public boolean isLoginGP() {
        return isLoginGP;
    }

    public void setLoginGP(boolean isLoginGP) {
        this.isLoginGP = isLoginGP;
    }

    public boolean isLoginFBInPS() {
        return isLoginFBInPS;
    }

    public void setLoginFBInPS(boolean isLoginFBInPS) {
        this.isLoginFBInPS = isLoginFBInPS;
    }

    public boolean isLoginGPInPS() {
        return isLoginGPInPS;
    }

    public void setLoginGPInPS(boolean isLoginGPInPS) {
        this.isLoginGPInPS = isLoginGPInPS;
    }

    public String getInstallerPackageName() {
        return installerPackageName;
    }

    public void setInstallerPackageName(String installerPackageName) {
        this.installerPackageName = installerPackageName;
    }

    public String getPsGpCountry() {
        return psGpCountry;
    }

    public void setPsGpCountry(String psGpCountry) {
        this.psGpCountry = psGpCountry;
    }

    public String getChannelNetwork() {
        return channelNetwork;
    }

    public void setChannelNetwork(String channelNetwork) {
        this.channelNetwork = channelNetwork;
    }

    public String getChannelCampaign() {
        return channelCampaign;
    }

    public void setChannelCampaign(String channelCampaign) {
        this.channelCampaign = channelCampaign;
    }

    public String getChannelAdGroup() {
        return channelAdGroup;
    }

    public void setChannelAdGroup(String channelAdGroup) {
        this.channelAdGroup = channelAdGroup;
    }
    
    public int getUserGroupId() {
		return userGroupId;
	}

	public void setUserGroupId(int userGroupId) {
		this.userGroupId = userGroupId;
	}

	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	
	public int getIsInstallParallel() {
		return isInstallParallel;
	}
	public void setIsInstallParallel(int isInstallParallel) {
		this.isInstallParallel = isInstallParallel;
	}

    /**
     * Like isInstallParallel, carried in toString but not in the JSON.
     */
    private int parallelVersionCode;

    public int getParallelVersionCode() {
        return parallelVersionCode;
    }
    public void setParallelVersionCode(int parallelVersionCode) {
        this.parallelVersionCode = parallelVersionCode;
    }

	/**
	 * Null string fields print as 'null' inside quotes, e.g. channel='null', so an unset value and
	 * the text null look alike.
	 */
	@Override
    public String toString() {
        return "AdClientInfo{" +
                "gpCountry='" + gpCountry + '\'' +
                ", channel='" + channel + '\'' +
                ", fileMD5='" + fileMD5 + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", signatureMD5='" + signatureMD5 + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", isLoginFB=" + isLoginFB +
                ", isLoginGP=" + isLoginGP +
                ", isLoginFBInPS=" + isLoginFBInPS +
                ", isLoginGPInPS=" + isLoginGPInPS +
                ", installerPackageName='" + installerPackageName + '\'' +
                ", psGpCountry='" + psGpCountry + '\'' +
                ", channelNetwork='" + channelNetwork + '\'' +
                ", channelCampaign='" + channelCampaign + '\'' +
                ", channelAdGroup='" + channelAdGroup + '\'' +
                ", userGroupId=" + userGroupId +
                ", debug=" + debug +
                ", isInstallParallel=" + isInstallParallel +
                ", parallelVersionCode=" + parallelVersionCode +
                '}';
    }

    /**
     * If toJsonObject returns null after a JSONException, this call throws NullPointerException.
     */
    public String toJson() {
        return toJsonObject().toString();
    }

    public JSONObject toJsonObject() {
        JSONObject jsonObject = null;

        try {
            jsonObject = new JSONObject();
            // With Android's org.json, putting a null value removes the key, so any unset string
            // field is simply absent from the output.
            jsonObject.put("channel", channel);
            jsonObject.put("fileMD5", fileMD5);
            jsonObject.put("pkgName", pkgName);
            jsonObject.put("signatureMD5", signatureMD5);
            jsonObject.put("versionCode", versionCode);
            jsonObject.put("versionName", versionName);
            jsonObject.put("installerPackageName", installerPackageName);
            jsonObject.put("userGroupId", userGroupId);
            jsonObject.put("isAdSDK", isAdSDK);
            
            // merge the host app's custom client info into the report
            try {
            	if(VirgoSDK.getClientInfoCallBack()!=null){
                    JSONObject customInfo = VirgoSDK.getClientInfoCallBack().getClientInfo();
                    if(customInfo!=null){
                    	// names() returns null for an object with no keys, which is why it is
                    	// checked before the loop.
                    	JSONArray customNames = customInfo.names();
                    	if(customNames!=null){
                            for(int i=0;i<customNames.length();++i){
                            	String keyName = (String) customNames.get(i);
                            	// put replaces an existing key, so custom entries win: a base
                            	// channel a merged with custom channel b and tier 2 ends with
                            	// channel b and tier 2, plus the other base keys.
                            	jsonObject.put(keyName, customInfo.get(keyName));
                            }
                    	}
                    }
            	}
			} catch (Exception e) {
				// Any failure in the callback or the merge is swallowed here, so the built-in keys
				// are still returned, possibly with only some of the custom keys merged.
				e.printStackTrace();
			}
        } catch (JSONException e) {
            e.printStackTrace();
            // Only a JSONException from the built-in puts lands here, and it makes the whole
            // method return null.
            jsonObject = null;
        }

        return jsonObject;
    }

}
