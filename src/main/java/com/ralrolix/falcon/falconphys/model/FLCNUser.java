/*
 * Keeps the user's profile as one process-wide instance. It combines fields Gson reads from JSON
 * with flags and selections the app sets later, such as sign authorization, retry and the order
 * being signed or disputed. getInstance hands out the shared object, and the private constructor
 * registers each new instance as that shared object, so whichever instance was built last wins.
 * Role checks read the JSON roles list, while the HCC check reads practiceType, which only its
 * setter fills.
 */
package com.ralrolix.falcon.falconphys.model;

import android.util.Base64;

import com.google.gson.annotations.SerializedName;
import com.ralrolix.falcon.falconphys.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FLCNUser 
{

	public class BetaProgramHolder
	{
        @SerializedName("name")
        private String name;

        @SerializedName("beta_program_seq_no")
		private int betaProgramSeqNo;

        @SerializedName("userUUID")
		private String userUUID;

        @SerializedName("empty")
		private boolean empty;

		/**
		 * Gets name
		 *
		 * @return property value
		 */
		public String getName()
		{
			return name;
		}
	};

	/**
	 * Shared reference, read by getInstance and overwritten by the constructor.
	 */
	private static FLCNUser currentUserInstance;
	private static final String TAG = FLCNUser.class.getSimpleName();
	/**
	 * Because this assignment sits in the constructor, any construction, including a reflective
	 * one, replaces the instance that getInstance returns.
	 */
	private FLCNUser()
	{
		currentUserInstance = this;
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance. The object is created lazily on the first call, with every field at its
	 * default.
	 */
	public static synchronized FLCNUser getInstance()
	{
		if(null == currentUserInstance)
			currentUserInstance = new FLCNUser();
		return currentUserInstance;
	}

	@SerializedName("default_password")
	private String defaultPassword;

	@SerializedName("user_access_id")
	private String userAccessID;

	@SerializedName("user_login_id")
	private String userLoginId;

	@SerializedName("src_ds_seq_no")
	private int srcSsSeqNo;

	@SerializedName("src_ds_type_cd")
	private String srcSsTypeCd;

    @SerializedName("activeDirectoryId")
    private String activeDirectoryId;

	@SerializedName("reset_indicator")
	private String resetIndicator;

	@SerializedName("ralrolix_emp_ind")
	private String ralrolixEmpInd;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("person_prefix")
	private String personPrefix;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("person_suffix")
	private String personSuffix;

	@SerializedName("locked_ind")
	private String lockedInd;

	@SerializedName("password_expired")
	private String passwordExpired;

	@SerializedName("reset_psswrd_ind")
	private String resetPasswordInd;

	@SerializedName("org_party_seq_no")
	private int orgPartySeqNo;

	@SerializedName("party_seq_no")
	private int partySeqNo;

	@SerializedName("application_name")
	private String applicationName;

	@SerializedName("ip_address")
	private String ipAddress;
	
	@SerializedName("empty")
	private boolean empty;

	@SerializedName("password")
	private String password;

	@SerializedName("org_pr_seq_nos")
	private int []orgPrSeqNos;

	@SerializedName("username")
	private String userName;

	@SerializedName("old_passwords")
	private List<String> oldPasswords;

	@SerializedName("beta_programs")
	private List<BetaProgramHolder> betaPrograms;

	@SerializedName("isPrescriber")
	private String isPrescriber;

	@SerializedName("isSchedulable")
	private String isScheculable;

	@SerializedName("roles")
	private List<String> rolesList;


	@SerializedName("isPasswordNeedToChange")
	private String isPasswordNeedToChange;

	@SerializedName("practice_name")
	private String practiceName;

	@SerializedName("userUUID")
	private String userUUID;

    @SerializedName("userNPI")
    private String npi;

	/**
	 * Not tied to a JSON key by an annotation; the app sets it through setCredentials.
	 */
	private String credentials;

	private Order currentOrderToSign;

    private Order currentDisputeOrder;

    @SerializedName("successMessage")
    private String successMessage;
    
    @SerializedName("helpdeskPhone")
    private String helpdeskPhone;

    @SerializedName("success_ind")
    private String successInd;


    @SerializedName("shouldPing")
    private String shouldPing;

    @SerializedName("secondsBetweenPing")
    private int secondBetweenPing;

    @SerializedName("logLevel")
    private int logLevel;

    @SerializedName("noOfDaysToPasswordExpire")
    private int noOfDaysToPasswordExpire;
    
    /**
     * Client-side state: sign authorization, AD name, retry and role flags stay false or null
     * until their setters run.
     */
    private boolean isSignAuthorized;

	private String adName;

	private boolean isRetryNeeded;
    private boolean isMDRole;
    private String practiceType;

    /**
     * These two response flags each start false and change only through their setters.
     */
    private boolean gotMedCheckResponse;

    private boolean gotUserRoleResponse;

	/**
	 * Gets partySeqNo
	 * 
	 * @return property value
	 */
	public int getPartySeqNo() {
		return partySeqNo;
	}

	/**
	 * Gets firstName
	 * 
	 * @return property value
	 */
	public String getFirstName() {
		return firstName;
	}

	/**
	 * Gets lastName
	 * 
	 * @return property value
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * Stores the password Base64-encoded with NO_WRAP, so no line breaks enter the value; for
	 * example, abc is stored as YWJj. The bytes come from the platform default charset, and a null
	 * argument throws before anything is stored.
	 */
	public void setPassword(String passwordStr)
	{
		password = Base64.encodeToString(passwordStr.getBytes(), Base64.NO_WRAP);
	}
	
    public boolean isMedCheckResponseReceived()
    {
        return gotMedCheckResponse;
    }

    public void setGotMedCheckResponse(boolean gotMedCheckResponse)
    {
        this.gotMedCheckResponse = gotMedCheckResponse;
    }

    public boolean userRoleReceived()
    {
        return gotUserRoleResponse;
    }

    public void setGotUserRole(boolean gotUserRole)
    {
        this.gotUserRoleResponse = gotUserRole;
    }
    
	/**
	 * Reverses setPassword by Base64-decoding the stored value and reading the bytes as UTF-8, so
	 * a stored YWJj returns abc. An empty decoded value gives an empty string rather than null,
	 * and if the UTF-8 conversion throws, the error is logged and an empty string is returned.
	 */
	public String getPassword()
	{
		String decPassword = null;
		String returnStr = null;
		
		byte[] data = Base64.decode(password, Base64.NO_WRAP);
		try
		{
			decPassword = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e)
		{
			AppLog.error(TAG, "UnsupportedEncoding", e);
		}
		
		if(null==decPassword || decPassword.isEmpty()|| decPassword.length() <= 0)
			returnStr = "";
		else
			returnStr = decPassword;
		
		return returnStr;
	}

	/**
	 * Gets orgPrSeqNos
	 * 
	 * @return property value
	 */
	public int[] getOrgPrSeqNos() {
		// Returns the same array that is stored, so a caller that modifies it changes the stored
		// profile.
		return orgPrSeqNos;
	}

	/**
	 * Gets userName
	 * 
	 * @return property value
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * Gets betaPrograms
	 * 
	 * @return property value
	 */
	public List<BetaProgramHolder> getBetaPrograms() {
		return betaPrograms;
	}

	/**
	 * Gets rolesList
	 * 
	 * @return property value
	 */
	public List<String> getRolesList() {
		return rolesList;
	}

	/**
	 * Gets isPasswordNeedToChange
	 * 
	 * @return property value
	 */
	public String getIsPasswordNeedToChange() {
		return isPasswordNeedToChange;
	}

	/**
	 * Gets practiceName
	 * 
	 * @return property value
	 */
	public String getPracticeName() {
		return practiceName;
	}

	/**
	 * Gets credentials
	 * 
	 * @return property value
	 */
	public String getCredentials() {
		return credentials;
	}
	
	public void setCredentials(String credentials)
	{
		this.credentials = credentials;
	}

	public String getSuccessMessage() {
		return successMessage;
	}
	
	public String getActiveDirectoryId()
    {
	    return activeDirectoryId;
    }

	public boolean isSignAuthorized()
	{
		return isSignAuthorized;
	}

	public void setIsSignAuthorized(boolean isSignAuthorized)
	{
		this.isSignAuthorized = isSignAuthorized;
	}

	/**
	 * Holds the order chosen for signing. It lives on the shared instance, so it stays set for
	 * every caller of getInstance until it is replaced or cleared with null.
	 */
	public Order getCurrentOrderToSign()
	{
		return currentOrderToSign;
	}

	public void setCurrentOrderToSign(Order currentOrder)
	{
		this.currentOrderToSign = currentOrder;
	}

    public Order getCurrentDisputeOrder()
    {
        return currentDisputeOrder;
    }

    public void setCurrentDisputeOrder(Order currentDisputeOrder)
    {
        this.currentDisputeOrder = currentDisputeOrder;
    }

	public String getDisplayName()
	{
        // Reads isAdUser, filled from the adUser key. When true it returns the Active Directory
        // id, otherwise the username, and either may be null.
        return isAdUser ? activeDirectoryId : userName;
	}

    @SerializedName("adUser")
    private boolean isAdUser;

    public String getPracticeType()
    {
        return practiceType;
    }

    public void setPracticeType(String practiceType)
    {
        this.practiceType = practiceType;
    }

    public boolean isMDRole()
    {
        return isMDRole;
    }

    public void setMDRole(boolean isMDRole)
    {
        this.isMDRole = isMDRole;
    }

    public Boolean hasAccessToHCC()
    {
        // The comparison ignores case, so gold or Platinum also qualify. A null or any other
        // practiceType yields false, and the boxed Boolean returned is never null.
        return "GOLD".equalsIgnoreCase(practiceType) || "PLATINUM".equalsIgnoreCase(practiceType);
    }

	/**
	 * Gets helpdeskPhone
	 * @return property value
	 */
	public String getHelpdeskPhone() {
		return helpdeskPhone;
	}

	public String getAdName()
	{
		return adName;
	}

	public void setAdName(String adName)
	{
		this.adName = adName;
	}

	public boolean isRetryNeeded()
	{
		return isRetryNeeded;
	}

	public void setIsRetryNeeded(boolean isRetryNeeded)
	{
		this.isRetryNeeded = isRetryNeeded;
	}

    public boolean isUserPhysician()
    {
        // Null or empty roles give false. Otherwise the match is exact and case-sensitive, so a
        // role of phys or PHYSICIAN would not count.
        if (rolesList != null && rolesList.size() > 0)
        {
            return rolesList.contains("PHYS");
        }
        return false;
    }

    /**
     * Gets npi
     * @return property value
     */
    public String getNpi()
    {
        return npi;
    }
}
