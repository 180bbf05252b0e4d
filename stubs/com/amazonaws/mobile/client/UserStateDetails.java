// Stand-in for the AWS Mobile Client's user state result: an empty value passed to the sign-in callback.
package com.amazonaws.mobile.client;

public class UserStateDetails {
}
