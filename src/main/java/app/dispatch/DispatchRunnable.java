/*
 * Bundles 24 unrelated deferred actions, plus one fallback, into a single Runnable, chosen by the
 * integer kind and run on whatever thread calls run(). Each case casts target and argument to the
 * types it expects, so an instance built with a pair that doesn't fit its kind fails with
 * ClassCastException only when run. Several cases hand a result or a failure back through a shared
 * object: a TaskCompletionSource, a DelegatingFuture owner, a CountDownLatch, or a
 * SerialTaskRunner that is told to go on. The default branch, taken for any kind above 23 or below
 * 0, redraws the main screen for the current connection level.
 */
package app.dispatch;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.abt.AbtException;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ironsource.environment.thread.IronSourceThreadManager;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.dorrirex.proxy.ind.R;
import com.dorrirex.proxy.ind.data.models.Server;
import com.dorrirex.proxy.ind.services.VPNService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import app.abtesting.ExperimentInfo;
import app.abtesting.ExperimentRegistry;
import app.apps.MainFragment;
import app.base.BaseApplication;
import app.campaigns.ExperimentMessage;
import app.util.AppPrefs;
import app.common.StorePageDialogListener;
import app.components.LazyCollection;
import app.components.OptionalComponentProvider;
import app.concurrent.DelegatingFuture;
import app.concurrent.PriorityThreadFactory;
import app.databinding.MainBinding;
import app.debuglog.DebugLogger;
import app.delivery.DefaultEventTransport;
import app.delivery.DeliveryContext;
import app.delivery.DeliveryRuntime;
import app.events.EventMessage;
import app.events.EventReceiver;
import androidx.core.graphics.drawable.DrawableCompat;
import app.inappmessaging.ExperimentHelper;
import app.inappmessaging.ListenerRegistry;
import app.inject.DeferredValue;
import app.inject.ValueProvider;
import intrinsics.Checks;
import app.messaging.IntentHandler;
import app.messaging.ResultProducer;
import app.perf.AppStartTrace;
import app.perf.PerfPreferences;
import app.perfmodel.AppStateKind;
import app.perfmodel.TraceRecord;
import app.perftransport.MetricDispatcher;
import app.perftransport.PendingMetric;
import app.reportmodel.CrashReport;
import app.reports.ReportSender;
import app.res.ResourceHelper;
import app.strictmode.FragmentPolicies;
import app.strictmode.Violation;
import app.strings.StringTable;
import app.tags.LogTags;
import app.transport.EventTransport;
import com.google.android.datatransport.Priority;
import app.core.DeviceUtils;
import app.core.VpnLevel;
import app.work.SerialTaskRunner;

// Runs one of several deferred actions; kind selects which one.
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch of run(): the values 0 to 23 each pick a fixed case, and any other value
     * falls to the main-screen branch.
     */
    public final int kind;
    /**
     * Receiver of the chosen action; its type depends on kind, for example a SerialTaskRunner for
     * kinds 0 and 5, a CountDownLatch for kind 22, or a String action for the default branch.
     */
    public final Object target;
    /**
     * Second operand of the action, cast in run() to whatever the chosen kind expects: a task, a
     * latch, a task source, a context, or a MainFragment.
     */
    public final Object argument;

    /**
     * Stores the three values as given, with no check that target and argument fit kind; a
     * mismatch only shows up as a cast failure inside run().
     */
    public DispatchRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Takes the Runnable first and stores it in argument, so both constructors produce the same
     * field layout that run() reads.
     */
    public DispatchRunnable(Runnable runnable, Object target, int kind) {
        this.kind = kind;
        this.argument = runnable;
        this.target = target;
    }

    /**
     * Dispatches on kind once per call; every branch either returns, rethrows or throws, so no two
     * actions ever run together.
     */
    @Override
    public final void run() {
        switch (kind) {
            // Runs a task owned by a SerialTaskRunner on this thread, and then calls runNext() on
            // that runner whether the task returns or throws.
            case 0: {
                SerialTaskRunner executor = (SerialTaskRunner)target;
                Runnable runnable = (Runnable)argument;
                // getClass() acts here only as a null check: a null runner throws
                // NullPointerException before the task is started.
                executor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // The finally block makes sure runNext() on the executor runs even when the task
                    // throws. The task's exception still reaches the caller afterwards.
                    executor.runNext();
                }
            }
            // Hands a loaded Typeface to the waiting callback, on the thread that runs this
            // dispatch.
            case 1:
                ((ResourceHelper.FontReadyCallback)target).onFontReady((Typeface)argument);
                return;
            // Both the policy and the violation go through Checks before the policy is touched.
            case 2: {
                FragmentPolicies.PolicySettings policy = (FragmentPolicies.PolicySettings)target;
                Violation violation21 = (Violation)argument;
                Checks.checkParameter(policy, "$policy");
                Checks.checkParameter(violation21, "$violation");
                policy.getClass();
                throw null;
            }
            // Logs the violation at error level under the FragmentStrictMode tag with the given
            // name, then throws that same Violation, so this kind never returns normally.
            case 3: {
                String s = (String)target;
                Violation violation = (Violation)argument;
                Checks.checkParameter(violation, "$violation");
                Log.e("FragmentStrictMode", Checks.concat(s, "Policy violation with PENALTY_DEATH in "), violation);
                throw violation;
            }
            // Notifies the Room tracker's observers about the named tables after checking the
            // tracker and the array through Checks.
            case 4: {
                androidx.room.InvalidationTracker tracker = (androidx.room.InvalidationTracker)target;
                String[] strings = (String[])argument;
                Checks.checkParameter(tracker, "this$0");
                Checks.checkParameter(strings, "$tables");

                // The names are copied into a new array first, so later changes to the caller's
                // array can't reach the observers.
                String[] tables = Arrays.copyOf(strings, strings.length);
                tracker.getClass();
                Checks.checkParameter(tables, "tables");
                tracker.notifyObserversByTableNames(tables);
                return;
            }
            // Same contract as kind 0, but the command and the runner are checked through Checks
            // first; runNext() still follows a command that throws.
            case 5: {
                Runnable command = (Runnable)argument;
                SerialTaskRunner taskRunner = (SerialTaskRunner)target;
                Checks.checkParameter(command, "$command");
                Checks.checkParameter(taskRunner, "this$0");
                try {
                    command.run();
                    return;
                } finally {
                    taskRunner.runNext();
                }
            }
            // Reports the job as done to the scheduler; the false argument asks that the job not
            // be rescheduled.
            case 6: {
                JobInfoSchedulerService jobInfoSchedulerService = (JobInfoSchedulerService)target;
                JobParameters jobParameters4 = (JobParameters)argument;
                jobInfoSchedulerService.jobFinished(jobParameters4, false);
                return;
            }
            // Installs the real provider into an OptionalComponentProvider and wakes its pending
            // handler.
            case 7: {
                OptionalComponentProvider optionalProvider = (OptionalComponentProvider) target;
                ValueProvider valueProvider = (ValueProvider)argument;
                // The delegate may be set only once: any value other than NOT_SET means provide
                // already ran, and this call throws without changing anything.
                if (optionalProvider.delegate != OptionalComponentProvider.NOT_SET) {
                    throw new IllegalStateException("provide() can be called only once.");
                }
                DeferredValue.ReadyHandler handler;
                // Taking and clearing the pending handler and setting the delegate happen in one
                // locked step; onReady is then called after the lock has been released.
                synchronized(optionalProvider) {
                    handler = optionalProvider.pendingHandler;
                    optionalProvider.pendingHandler = null;
                    optionalProvider.delegate = valueProvider;
                }

                // Requires a pending handler: if none was stored, this line throws
                // NullPointerException after the delegate has already been set.
                handler.onReady(valueProvider);
                return;
            }
            // Adds a provider to a LazyCollection. While values is still null the provider waits
            // in pendingProviders; once values exists, its value is fetched at once and appended.
            case 8: {
                LazyCollection monitor = (LazyCollection)target;
                ValueProvider b2 = (ValueProvider)argument;
                // The null test and the add share one lock, so the choice between queueing and
                // appending can't go stale between the two steps.
                synchronized (monitor) {
                    if (monitor.values == null) {
                        monitor.pendingProviders.add(b2);
                    } else {
                        monitor.values.add(b2.get());
                    }
                }
                return;
            }
            // Hands the event to the receiver held as the entry's key; the entry's value is not
            // read here.
            case 9: {
                Map.Entry receiverEntry = (Map.Entry)target;
                EventMessage event = (EventMessage)argument;
                ((EventReceiver)receiverEntry.getKey()).receive(event);
                return;
            }
            // Thread body for PriorityThreadFactory: sets this thread's priority and, when one is
            // configured, its StrictMode thread policy, and only then runs the task.
            case 10: {
                PriorityThreadFactory factory = (PriorityThreadFactory)target;
                Runnable runnable1 = (Runnable)argument;
                android.os.Process.setThreadPriority(factory.threadPriority);
                StrictMode.ThreadPolicy threadPolicy = factory.threadPolicy;
                // A null policy leaves the thread's current StrictMode policy as it was.
                if(threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }

                runnable1.run();
                return;
            }
            // Runs the callable and settles the DelegatingFuture behind the sink: a returned value
            // completes it and any Exception fails it. Errors that aren't Exceptions pass through
            // without settling it.
            case 11: {
                Callable callable = (Callable)target;
                DelegatingFuture.ResultSink sink = (DelegatingFuture.ResultSink)argument;
                try {
                    Object result = callable.call();
                    DelegatingFuture f = ((DelegatingFuture.FutureSink)sink).owner;
                    f.complete(result);
                } catch (Exception e) {
                    DelegatingFuture f2 = ((DelegatingFuture.FutureSink)sink).owner;
                    f2.fail(e);
                }
                return;
            }
            // Forces an immediate upload of stored crash reports at HIGHEST priority, then
            // releases a waiting thread through the latch.
            case 12: {
                ReportSender sender = (ReportSender)target;
                CountDownLatch countDownLatch = (CountDownLatch)argument;
                sender.getClass();
                try {
                    EventTransport<CrashReport> transport = sender.transport;
                    Priority priority = Priority.HIGHEST;
                    // Only a DefaultEventTransport exposes a delivery context. Any other transport
                    // is logged at level 5 (Log.WARN), if that tag is loggable, and no upload
                    // happens.
                    if (transport instanceof DefaultEventTransport) {
                        DeliveryContext deliveryContext = ((DefaultEventTransport)transport).deliveryContext.withPriority(priority);
                        // The delivery context is rebuilt with HIGHEST priority and handed to the
                        // uploader with 1 as its second argument.
                        DeliveryRuntime.getInstance().uploader.upload(deliveryContext, 1);
                    } else {
                        String tag = LogTags.tagFor("ForcedSender");
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (SQLException ex) {
                    // storage errors are ignored here
                }

                // The latch is counted down after an upload, a skipped upload, or an SQLException,
                // so a waiter isn't left blocked on any of those three paths.
                countDownLatch.countDown();
                return;
            }
            // Marks an in-app messaging experiment as active in the A/B testing registry, logging
            // the experiment first.
            case 13: {
                ExperimentHelper helper = (ExperimentHelper) target;
                ExperimentMessage experiment = (ExperimentMessage)argument;
                helper.getClass();
                try {
                    StringBuilder logMessage = new StringBuilder();
                    logMessage.append("Updating active experiment: ");
                    logMessage.append(experiment.toString());
                    DebugLogger.debug(logMessage.toString());
                    ExperimentRegistry registry = helper.experimentRegistry;
                    // The start time in milliseconds becomes a Date; the trigger timeout and
                    // time-to-live are passed on as they are.
                    ExperimentInfo info = new ExperimentInfo(experiment.getExperimentId(), experiment.getVariantId(), experiment.getTriggerEvent(), new Date(experiment.getStartTimeMillis()), experiment.getTriggerTimeoutMillis(), experiment.getTimeToLiveMillis());
                    registry.prepare();
                    // Validation sees the full map, including triggerEvent; the record that is
                    // then activated is rebuilt from a copy with triggerEvent removed.
                    ExperimentInfo.validate(info.toMap());
                    ArrayList experiments = new ArrayList();
                    HashMap hashMap1 = info.toMap();
                    hashMap1.remove("triggerEvent");
                    experiments.add(ExperimentInfo.fromMap(hashMap1));
                    registry.activate(experiments);
                } catch (AbtException abtException3) {
                    StringBuilder errorMessage = new StringBuilder();
                    errorMessage.append("Unable to set experiment as active with ABT, missing analytics?\n");
                    errorMessage.append(abtException3.getMessage());
                    String errorText = errorMessage.toString();
                    Log.e("FIAM.Headless", errorText);
                }

                return;
            }
            case 14:
                ((ListenerRegistry.ImpressionListenerEntry)target).getClass();
                throw null;
            case 15:
                ((ListenerRegistry.ClickListenerEntry)target).getClass();
                throw null;
            // Passes the intent to its handler on this thread.
            case 16:
                ((IntentHandler) target).handle((Intent)argument);
                return;
            // Blocks this thread on the messaging token with Tasks.await and moves the token or
            // the failure into the task source. On the main thread Tasks.await throws, and that
            // error ends up as the source's exception.
            case 17: {
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging)target;
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource)argument;
                firebaseMessaging.getClass();
                try {
                    taskCompletionSource.setResult(Tasks.await(firebaseMessaging.getToken()));
                } catch (Exception exception1) {
                    taskCompletionSource.setException(exception1);
                }

                return;
            }
            // Calls the producer on this thread and completes the task source with its result, or
            // with any Exception it throws.
            case 18: {
                ResultProducer producer = (ResultProducer)target;
                TaskCompletionSource taskCompletionSource1 = (TaskCompletionSource)argument;
                producer.getClass();
                try {
                    taskCompletionSource1.setResult(producer.produce());
                } catch (Exception exception2) {
                    taskCompletionSource1.setException(exception2);
                }

                return;
            }
            // Opens the performance shared preferences only once: nothing happens when they are
            // already loaded or when no context is given.
            case 19: {
                PerfPreferences perfPreferences = (PerfPreferences)target;
                Context context1 = (Context)argument;
                if (perfPreferences.preferences == null && context1 != null) {
                    // Mode 0 is Context.MODE_PRIVATE.
                    perfPreferences.preferences = context1.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }

                return;
            }
            // Builds the app-start trace record and dispatches it together with the
            // FOREGROUND_BACKGROUND state kind.
            case 20: {
                AppStartTrace appStartTrace = (AppStartTrace)target;
                TraceRecord.Builder builder = (TraceRecord.Builder)argument;
                appStartTrace.dispatcher.dispatch(builder.build(), AppStateKind.FOREGROUND_BACKGROUND);
                return;
            }
            case 21: {
                // Sends a metric queued earlier, together with the app state that was stored with
                // it.
                MetricDispatcher dispatcher = (MetricDispatcher)target;
                PendingMetric pendingMetric = (PendingMetric)argument;
                dispatcher.getClass();
                dispatcher.dispatch(pendingMetric.metric, pendingMetric.appState);
                return;
            }
            // Here target holds the latch and argument the task; both go to the ad SDK's thread
            // manager.
            case 22:
                IronSourceThreadManager.runTask((Runnable)argument, (CountDownLatch)target);
                return;
            // Reports a native ad load failure, with its error, through the ad's static notifier.
            case 23:
                LevelPlayNativeAd.notifyLoadFailed((LevelPlayNativeAd)target, (IronSourceError)argument);
                return;
            // Redraws the main screen for the connection state. If the action equals the
            // StringTable string tested below, the screen goes straight to the disconnected state;
            // otherwise the current VpnLevel picks the branch.
            default: {
                String action = (String)target;
                MainFragment mainFragment = (MainFragment)argument;
                Checks.checkParameter(mainFragment, StringTable.decode(5192315659015027213L));
                if(!Checks.equal(action, StringTable.decode(5192315628950256141L))) {
                    VpnLevel level = DeviceUtils.currentLevel;
                    // A null level maps to -1, and a known level is looked up by its ordinal.
                    // Index 1 draws the connected screen; 2 and 3 the disconnected screen; 4 a
                    // wrong-credentials toast and then the disconnected screen; 5 the disconnected
                    // screen plus an update dialog. Any other index, -1 included, changes nothing.
                    int levelIndex = level == null ? -1 : MainFragment.ConnectionLevelMap.levelBranches[level.ordinal()];
                    if (levelIndex == 1) {
                        // The connected UI is updated only when isAdded() returns true; otherwise this
                        // dispatch does nothing for index 1.
                        if(mainFragment.isAdded()) {
                            // The pulse animation is ended before the connected views are filled
                            // in.
                            mainFragment.pulseAnimator.end();
                            TextView tv_toolbarDesc = ((MainBinding)mainFragment.getBinding()).toolbarDescription;
                            Resources resources1 = mainFragment.getResources();
                            // Resources.getColor with a theme argument exists from API 23 on;
                            // older releases fall back to the single-argument form.
                            int color2 = Build.VERSION.SDK_INT >= 23 ? ResourceHelper.ColorAccess.getColor(resources1, R.color.primary, null) : resources1.getColor(R.color.primary);
                            tv_toolbarDesc.setTextColor(color2);

                            // With no service or no active server, the location stays null and the
                            // connected_to text is formatted with that null.
                            String sb = null;
                            Object[] objArr = new Object[1];
                            VPNService vpnService3 = mainFragment.vpnService;
                            Server server12 = vpnService3 == null ? null : vpnService3.activeServer;
                            if (server12 != null) {
                                Context context2 = mainFragment.requireContext();
                                StringTable.decode(5192318360549456397L);
                                sb = server12.getLocationName(context2);
                            }

                            objArr[0] = sb;

                            tv_toolbarDesc.setText(mainFragment.getString(R.string.connected_to, objArr));

                            // If the globe drawable can't be loaded, the flag lookup is skipped
                            // and the toolbar text gets no end icon.
                            Drawable globeDrawable = mainFragment.loadDrawable(R.drawable.ic_flag_globe);

                            Drawable drawable = null;
                            if(globeDrawable != null) {
                                VPNService vpnService4 = mainFragment.vpnService;
                                if(vpnService4 != null) {

                                    Server server13 = vpnService4.activeServer;
                                    if(server13 != null) {
                                        Context flagContext = mainFragment.requireContext();
                                        StringTable.decode(5192318287535012365L);
                                        Drawable flagDrawable = server13.getFlagDrawable(flagContext, globeDrawable);
                                        if(flagDrawable != null) {
                                            Context iconContext = mainFragment.requireContext();
                                            StringTable.decode(5192318214520568333L);
                                            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the flag
                                            // is scaled to 24 by 20 dp; at a density of 2.0 that
                                            // is 48 by 40 pixels, with any fraction cut off by the
                                            // int cast.
                                            int i4 = (int)TypedValue.applyDimension(1, 24, iconContext.getResources().getDisplayMetrics());
                                            int i2 = (int)TypedValue.applyDimension(1, 20, iconContext.getResources().getDisplayMetrics());
                                            // The flag must be a BitmapDrawable for this cast; the
                                            // false argument turns off filtering while scaling.
                                            Bitmap resizedIcon = Bitmap.createScaledBitmap(((BitmapDrawable)flagDrawable).getBitmap(), i4, i2, false);
                                            Checks.checkExpression(resizedIcon, "createScaledBitmap(b, dp\u2026ightDp.toFloat()), false)");
                                            drawable = new BitmapDrawable(iconContext.getResources(), resizedIcon);
                                        }
                                    }
                                }
                            }

                            // Puts the flag at the end side of the text, or clears that slot when
                            // no flag was built.
                            tv_toolbarDesc.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                            View view_countryDetails = ((MainBinding)mainFragment.getBinding()).countryDetails;
                            // The details and info views are tested for null before they are
                            // shown; views checked only through Checks are used directly.
                            if(view_countryDetails != null) {
                                view_countryDetails.setVisibility(View.VISIBLE);
                            }
                            View view_info = ((MainBinding)mainFragment.getBinding()).infoButton;
                            if(view_info != null) {
                                view_info.setVisibility(View.VISIBLE);
                            }

                            // The extra connection info is made visible only on television
                            // devices.
                            if(BaseApplication.isTelevision) {
                                View extraInfo = ((MainBinding)mainFragment.getBinding()).connectionInfo.extraInfo;
                                Checks.checkExpression(extraInfo,  StringTable.decode(5192318141506124301L));
                                extraInfo.setVisibility(View.VISIBLE);
                            }

                            // The original IP comes from app preferences; when none is stored,
                            // that label keeps its previous text.
                            String ip = AppPrefs.getPreferences().getString(AppPrefs.originalIpKey, null);
                            if(ip != null) {
                                ((MainBinding)mainFragment.getBinding()).connectionInfo.originalIp.setText(mainFragment.getString(R.string.original_ip, ip));
                            }

                            TextView tv_ip = ((MainBinding)mainFragment.getBinding()).connectionInfo.newIp;
                            Object[] objArr1 = new Object[1];

                            VPNService vpnService5 = mainFragment.vpnService;
                            Server server1;
                            // The new IP text gets the active server's IP, or null when there is
                            // no service or no active server.
                            String s_ip = vpnService5 != null && (server1 = vpnService5.activeServer) != null ? server1.getIp() : null;
                            objArr1[0] = s_ip;

                            tv_ip.setText(mainFragment.getString(R.string.new_ip, objArr1));

                            VPNService vpnService6 = mainFragment.vpnService;
                            Server server2 = vpnService6 == null ? null : vpnService6.activeServer;
                            // The connected-devices label is set only for a nonzero count, so a
                            // count of 0 leaves its previous text.
                            if(server2 != null) {
                                int deviceCount = server2.getConnectedDevices();
                                if(deviceCount != 0) {
                                    ((MainBinding)mainFragment.getBinding()).connectionInfo.connectedDevices.setText(mainFragment.getString(R.string.connected_devices, server2.getConnectedDevices()));
                                }
                            }

                            VPNService vpnService7 = mainFragment.vpnService;
                            Server server3 = vpnService7 == null ? null : vpnService7.activeServer;
                            // A free connect duration of exactly 0 hides the three free-time
                            // views; any other duration, or no active server at all, shows them.
                            boolean bl = server3 != null && server3.getFreeConnectDuration() == 0;
                            if(bl) {
                                View view_calculate3 = ((MainBinding)mainFragment.getBinding()).freeTimeLabel;
                                Checks.checkExpression(view_calculate3, StringTable.decode(5192318016952072717L));
                                view_calculate3.setVisibility(View.GONE);
                                View view_calculate2 = ((MainBinding)mainFragment.getBinding()).freeTimeValue;
                                Checks.checkExpression(view_calculate2, StringTable.decode(5192317909577890317L));
                                view_calculate2.setVisibility(View.GONE);
                                View view_calculate1 = ((MainBinding)mainFragment.getBinding()).freeTimeAction;
                                Checks.checkExpression(view_calculate1, StringTable.decode(5192317836563446285L));
                                view_calculate1.setVisibility(View.GONE);
                            } else {
                                View view_calculate3 = ((MainBinding)mainFragment.getBinding()).freeTimeLabel;
                                Checks.checkExpression(view_calculate3, StringTable.decode(5192317763549002253L));
                                view_calculate3.setVisibility(View.VISIBLE);
                                View view_calculate2 = ((MainBinding)mainFragment.getBinding()).freeTimeValue;
                                Checks.checkExpression(view_calculate2, StringTable.decode(5192317656174819853L));
                                view_calculate2.setVisibility(View.VISIBLE);
                                View view_calculate1 = ((MainBinding)mainFragment.getBinding()).freeTimeAction;
                                Checks.checkExpression(view_calculate1, StringTable.decode(5192317583160375821L));
                                view_calculate1.setVisibility(View.VISIBLE);
                            }

                            // While connected, the connect button reads disconnect; a layout
                            // without that button skips this step.
                            TextView btn_connect = ((MainBinding)mainFragment.getBinding()).connectButton;
                            if(btn_connect != null) {
                                btn_connect.setText(R.string.disconnect);
                            }
                            ((MainBinding)mainFragment.getBinding()).connectionStatus.setBackground(mainFragment.loadDrawable(R.drawable.bg_connection_status_connected));

                            // The dots, connecting and connected views go through
                            // Checks.checkNotNull rather than an if test, so this code treats them
                            // as always present.
                            View view_dotsAnimation = ((MainBinding)mainFragment.getBinding()).dotsAnimation;
                            Checks.checkNotNull(view_dotsAnimation);
                            view_dotsAnimation.setVisibility(View.GONE);

                            View view_connecting = ((MainBinding)mainFragment.getBinding()).connectingView;
                            Checks.checkNotNull(view_connecting);
                            view_connecting.setVisibility(View.GONE);

                            View view_connected = ((MainBinding)mainFragment.getBinding()).connectedView;
                            Checks.checkNotNull(view_connected);
                            view_connected.setVisibility(View.VISIBLE);

                            // The same connected string becomes the accessibility description of
                            // both the status area and the indicator.
                            String description = mainFragment.getString(R.string.connected);
                            Checks.checkExpression(description, StringTable.decode(5192317510145931789L));

                            ((MainBinding)mainFragment.getBinding()).connectionStatus.setContentDescription(description);
                            ((MainBinding)mainFragment.getBinding()).statusIndicator.setContentDescription(description);

                            // The background is wrapped before tinting so the tint can be applied
                            // through DrawableCompat.
                            Drawable indicatorBackground = DrawableCompat.wrap(((MainBinding)mainFragment.getBinding()).statusIndicator.getBackground());
                            Resources resources = mainFragment.getResources();
                            // The tint uses the background color, with the same split on API level
                            // as the toolbar text color above.
                            DrawableCompat.setTint(indicatorBackground, Build.VERSION.SDK_INT >= 23 ? ResourceHelper.ColorAccess.getColor(resources, R.color.background, null) : resources.getColor(R.color.background));
                        }
                    } else if(levelIndex != 2) {
                        if(levelIndex != 3) {
                            if(levelIndex != 4) {
                                // Index 5: after switching to the disconnected screen, shows a
                                // dialog that back can't dismiss. OK is handled by
                                // StorePageDialogListener with the same context, and a null cancel
                                // listener means Cancel only closes the dialog.
                                if(levelIndex == 5) {
                                    mainFragment.showDisconnectedState();
                                    Context context7 = mainFragment.requireContext();
                                    StringTable.decode(5192315586000583181L);
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context7);
                                    builder.setTitle(R.string.disconnect_alert_title);
                                    builder.setMessage(R.string.certificate_outdated_update_prompt);
                                    builder.setCancelable(false);
                                    builder.setPositiveButton(android.R.string.ok, new StorePageDialogListener(context7));
                                    builder.setNegativeButton(android.R.string.cancel, null);
                                    builder.show();
                                }
                            } else {
                                // Index 4: a short toast (duration 0 is Toast.LENGTH_SHORT) for
                                // wrong credentials, then the disconnected screen.
                                Toast.makeText(mainFragment.requireContext(), R.string.wrong_credentials, 0).show();
                                mainFragment.showDisconnectedState();
                            }

                        } else {
                            // Index 3 only switches to the disconnected screen.
                            mainFragment.showDisconnectedState();
                        }
                    } else {
                        // Index 2 only switches to the disconnected screen.
                        mainFragment.showDisconnectedState();
                    }

                    return;
                }

                // Reached only when the action equals the tested StringTable string; the
                // connection level isn't read on this path.
                mainFragment.showDisconnectedState();
                return;
            }
        }
    }
}
