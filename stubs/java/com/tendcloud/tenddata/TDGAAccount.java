/*
 * Stand-in for TalkingData's game-analytics account (com.tendcloud.tenddata.TDGAAccount, a vendor
 * jar). Each setter records the value it received through android.util.Log (tag "TalkingDataGA").
 */
package com.tendcloud.tenddata;

import android.util.Log;

/**
 * Unlike TalkingData's SDK, these setters store and upload nothing; each only logs the value
 * beside the account id.
 */
public class TDGAAccount {
    public enum AccountType { ANONYMOUS, REGISTERED, THIRD_PARTY }

    public enum Gender { UNKNOWN, MALE, FEMALE }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        record("setAccountType " + type);
    }

    public void setAccountName(String name) {
        record("setAccountName " + name);
    }

    public void setLevel(int level) {
        record("setLevel " + level);
    }

    public void setGender(Gender gender) {
        record("setGender " + gender);
    }

    public void setAge(int age) {
        record("setAge " + age);
    }

    public void setGameServer(String server) {
        record("setGameServer " + server);
    }

    private void record(String call) {
        Log.i(TalkingDataGA.TAG, accountId + " " + call);
    }
}
