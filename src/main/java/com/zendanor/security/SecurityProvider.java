package com.zendanor.security;

/**
 * Obtained through SecurityProviderFactory. String results may be null, as NullRootAccess shows.
 */
public interface SecurityProvider {
	
	/**
	 * Encrypts the input string using internal key.
	 */
	public String encrypt(String plainText);
	
	public boolean isRooted();
	/**
	 * Dcrypts the input string using internal key.
	 */
	public String decrypt(String cipherText);
	
	/**
	 * Clears the security store.
	 */
	public void clearStore();
	
	
	public String getKey();
	
	public String generateId();

}
