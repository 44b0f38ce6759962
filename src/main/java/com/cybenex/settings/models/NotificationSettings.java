/*
 * Holds eleven notification preference flags as a Gson-mapped model, each field tied by
 * @SerializedName to a JSON key of the same name. The getters and setters read and write the flags
 * with no checks and no linked state, so any mix of true and false is allowed. Accessor names come
 * in two styles: seven flags use isIsX and setIsX, while the four AfterYou flags use isPushX and
 * setPushX, so callers must use the names exactly as declared.
 */
package com.cybenex.settings.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationSettings {
	@Expose
	@SerializedName("isEmailFlag")
    private boolean isEmailFlag;
	@Expose
	@SerializedName("isPushFlag")
    private boolean isPushFlag;
	@Expose
	@SerializedName("isPushSocialComments")
    private boolean isPushSocialComments;
	@Expose
	@SerializedName("isPushSocialLikes")
    private boolean isPushSocialLikes;
	@Expose
	@SerializedName("isPushContentComments")
    private boolean isPushContentComments;
	@Expose
	@SerializedName("isPushContentLikes")
    private boolean isPushContentLikes;
	@Expose
	@SerializedName("isPushContentLikesAfterYou")
    private boolean isPushContentLikesAfterYou;
	@Expose
	@SerializedName("isPushContentCommentsAfterYou")
    private boolean isPushContentCommentsAfterYou;
	@Expose
	@SerializedName("isPushSocialLikesAfterYou")
    private boolean isPushSocialLikesAfterYou;
	@Expose
	@SerializedName("isPushSocialCommentsAfterYou")
    private boolean isPushSocialCommentsAfterYou;
	@Expose
	@SerializedName("isPushIM")
	private boolean isPushIM;
    
    /**
     * The empty no-argument constructor lets Gson create the object, so any key missing from the
     * JSON leaves its flag at the Java default, false.
     */
    public NotificationSettings()
    {
    	
    }

	public boolean isIsPushSocialComments() {
		return isPushSocialComments;
	}

	public void setIsPushSocialComments(boolean isPushSocialComments) {
		this.isPushSocialComments = isPushSocialComments;
	}

	public boolean isIsPushContentLikes() {
		return isPushContentLikes;
	}

	public void setIsPushContentLikes(boolean isPushContentLikes) {
		this.isPushContentLikes = isPushContentLikes;
	}

	public boolean isIsEmailFlag() {
		return isEmailFlag;
	}

	public void setIsEmailFlag(boolean isEmailFlag) {
		this.isEmailFlag = isEmailFlag;
	}

	public boolean isIsPushSocialLikes() {
		return isPushSocialLikes;
	}

	public void setIsPushSocialLikes(boolean isPushSocialLikes) {
		this.isPushSocialLikes = isPushSocialLikes;
	}

	public boolean isIsPushContentComments() {
		return isPushContentComments;
	}

	public void setIsPushContentComments(boolean isPushContentComments) {
		this.isPushContentComments = isPushContentComments;
	}
    
    public boolean isIsPushIM() {
    	return isPushIM;
    }
    
    public void setIsPushIM(boolean isPushIM) {
    	this.isPushIM = isPushIM;
    }

	public boolean isIsPushFlag() {
		return isPushFlag;
	}

	public void setIsPushFlag(boolean isPushFlag) {
		this.isPushFlag = isPushFlag;
	}
	
	/**
	 * The AfterYou accessors drop the extra Is, so the field isPushContentCommentsAfterYou is read
	 * by isPushContentCommentsAfterYou().
	 */
	public boolean isPushContentCommentsAfterYou() {
		return isPushContentCommentsAfterYou;
	}

	public void setPushContentCommentsAfterYou(boolean isPushContentCommentsAfterYou) {
		this.isPushContentCommentsAfterYou = isPushContentCommentsAfterYou;
	}
	
	public boolean isPushContentLikesAfterYou() {
		return isPushContentLikesAfterYou;
	}

	public void setPushContentLikesAfterYou(boolean isPushContentLikesAfterYou) {
		this.isPushContentLikesAfterYou = isPushContentLikesAfterYou;
	}
	
	public boolean isPushSocialCommentsAfterYou() {
		return isPushSocialCommentsAfterYou;
	}

	public void setPushSocialCommentsAfterYou(boolean isPushSocialCommentsAfterYou) {
		this.isPushSocialCommentsAfterYou = isPushSocialCommentsAfterYou;
	}
	
	public boolean isPushSocialLikesAfterYou() {
		return isPushSocialLikesAfterYou;
	}

	public void setPushSocialLikesAfterYou(boolean isPushSocialLikesAfterYou) {
		this.isPushSocialLikesAfterYou = isPushSocialLikesAfterYou;
	}
    
}
