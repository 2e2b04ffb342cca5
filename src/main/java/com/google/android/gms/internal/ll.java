/*
 * Maps a generic AuthCredential to an li by testing its runtime class against known credential
 * types in a fixed order and passing it to that type's static zza converter. Any other credential
 * type is rejected with IllegalArgumentException.
 */
package com.google.android.gms.internal;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.zzbo;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthCredential;
import com.google.firebase.auth.GithubAuthCredential;
import com.google.firebase.auth.GoogleAuthCredential;
import com.google.firebase.auth.TwitterAuthCredential;
import com.google.firebase.auth.zzb;

public final class ll
{
  @NonNull
  public static li zza(@NonNull AuthCredential credential)
  {
    zzbo.zzu(credential);
    // isAssignableFrom also matches subclasses, and the first matching check wins, so the order of
    // these tests decides which converter handles a class that fits more than one.
    if (GoogleAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return GoogleAuthCredential.zza((GoogleAuthCredential)credential);
    }
    if (FacebookAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return FacebookAuthCredential.zza((FacebookAuthCredential)credential);
    }
    if (TwitterAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return TwitterAuthCredential.zza((TwitterAuthCredential)credential);
    }
    if (GithubAuthCredential.class.isAssignableFrom(credential.getClass())) {
      return GithubAuthCredential.zza((GithubAuthCredential)credential);
    }
    if (zzb.class.isAssignableFrom(credential.getClass())) {
      return zzb.zza((zzb)credential);
    }
    // Reached only when none of the five types matched.
    throw new IllegalArgumentException("Unsupported credential type.");
  }
}
