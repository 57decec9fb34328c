/*
 * Pairs string encrypt and decrypt operations, and either one may throw.
 */
package com.ralrelix.common.tools;

public interface IEncrypt
{
    String encrypt(String source) throws Exception;
    /**
     * Takes and returns String.
     */
    String decrypt(String cipherText) throws Exception;
}
