package com.ralrelix.common.tools;

/**
 * Both methods may throw, so callers must handle Exception.
 */
public interface IEncrypt
{
    String encrypt(String cipherText) throws Exception;
    /**
     * Takes and returns String. The parameter is named cipherText in both methods.
     */
    String decrypt(String cipherText) throws Exception;
}
