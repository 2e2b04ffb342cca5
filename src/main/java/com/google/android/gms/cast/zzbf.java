/*
 * Handles the result of a pending request: if the returned Status is not a success, it passes the
 * stored request id and the status code to the owner's zzaqP through zzc.
 */
package com.google.android.gms.cast;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

final class zzbf
  implements ResultCallback
{
  private RemoteMediaPlayer.zza zzarv;
  /**
   * Id captured when the request was made, so a failure can be matched back to that request.
   */
  private final long zzaru;
  
  zzbf(RemoteMediaPlayer.zza owner, long requestId)
  {
    this.zzarv = owner;
    this.zzaru = requestId;
  }
  
  public final void onResult(@NonNull Result result)
  {
    // The result must be a Status, or this cast throws ClassCastException.
    Status status = (Status)result;
    if (!status.isSuccess()) {
      this.zzarv.this$0.zzaqP.zzc(this.zzaru, status.getStatusCode());
    }
  }
}
