package io.grpc.internal;

import com.android.billingclient.api.zzcv;

import io.grpc.SynchronizationContext;
import io.grpc.okhttp.AsyncSink$3;

import com.fenmeria.util.slidinguppanel.ViewDragHelper;

/**
 * The library roles that R8 merged into the app's ScaleDialogExternalSyntheticLambda0: gRPC's retry
 * scheduler reset (14), pick-first connection request (15) and name resolver retry (any other id),
 * and the sliding-up panel's drag helper going idle (13). gRPC and the panel library carry their
 * own; this copy stays out of the build.
 */
public final class ScaleDialogExternalSyntheticLambda0LibraryRoles implements Runnable {
    public final Object target;
    public final int classId;

    public ScaleDialogExternalSyntheticLambda0LibraryRoles(Object target, int classId) {
        this.classId = classId;
        this.target = target;
    }

    @Override
    public final void run() {
            switch (this.classId) {
                case 14: {
                    BackoffPolicyRetryScheduler backoffPolicyRetryScheduler = (BackoffPolicyRetryScheduler) this.target;
                    zzcv scheduledHandle = backoffPolicyRetryScheduler.scheduledHandle;
                    if (scheduledHandle != null) {
                        SynchronizationContext.ManagedRunnable managedRunnable = (SynchronizationContext.ManagedRunnable) scheduledHandle.zza;
                        // A pending retry is cancelled only if it has neither started nor already
                        // been cancelled.
                        if (!managedRunnable.hasStarted && !managedRunnable.isCancelled) {
                            scheduledHandle.cancel();
                        }
                    }
                    // The policy is cleared whether or not a retry was pending.
                    backoffPolicyRetryScheduler.policy = null;
                    return;
                }
                case 13:
                    ((ViewDragHelper) this.target).setDragState(0);
                    return;
                case 15: {
                    PickFirstLeafLoadBalancer pickFirstLeafLoadBalancer = (PickFirstLeafLoadBalancer) this.target;
                    pickFirstLeafLoadBalancer.requestConnection();
                    return;
                }
                default: {
                    // Schedules a new resolution attempt on the resolver's retry scheduler.
                    RetryingNameResolver retryingNameResolver = ((RetryingNameResolver.RetryingListener) this.target).this$0;
                    retryingNameResolver.retryScheduler.schedule(new AsyncSink$3(retryingNameResolver, 14));
                    return;
                }
            }
    }
}
