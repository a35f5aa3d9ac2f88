/*
 * Packs several small callbacks into one class: type selects which body runs, and payload is cast
 * to whatever that body needs. In apply(), type 0 POSTs a gzip-compressed JSON batch over HTTP and
 * turns the reply into an HttpBackend.Response. Type 3 clears dropped-event records and stamps the
 * metrics upload time, and any other type groups cursor rows into a map. runCleanup() also
 * switches on type, while getClock() and syncIfNeeded() ignore it and depend only on the payload's
 * runtime type.
 */
package transport;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import encoding.EncodingFailureException;

import events.EventEncoding;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import json.EncoderConfig;
import json.JsonEncoder;
import json.JsonWriterContext;

import logging.LogHelper;

import messaging.BoundService;
import messaging.RefreshScheduler;
import messaging.ServiceBinding;
import messaging.WakefulIntents;

import model.BatchRequest;
import model.LogResult;

import store.MetricsStorage;
import store.SqliteEventStorage;

import sync.SyncGuard;

import tasks.CompleteCallback;
import tasks.PendingTask;
import tasks.SuccessCallback;

/**
 * Shared callback whose action is selected by {@code type}.
 */
public final class TransportTask implements SyncGuard.Section, SqliteEventStorage.Operation, SuccessCallback, CompleteCallback {
    /**
     * apply() treats only 0 and 3 specially, and runCleanup() only 6 and 7. Every other value
     * takes each switch's default branch.
     */
    public final int type;
    public final Object payload;

    public TransportTask(final int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    @Override
    public Object getClock() {
        return ((MetricsStorage) this.payload).loadMetrics();
    }

    @Override
    public void syncIfNeeded(Object obj) {
        final FirebaseMessaging messaging = (FirebaseMessaging) this.payload;
        final RefreshScheduler tokenRefreshScheduler = (RefreshScheduler) obj;
        final com.google.firebase.messaging.a_2 messagingState = FirebaseMessaging.l;
        if (messaging.f() && tokenRefreshScheduler.queue.peek() != null) {
            boolean scheduled;
            // The scheduled flag is read while holding the scheduler's own monitor. schedule(0L)
            // is called only when f() is true, the queue has a waiting entry and no run was
            // already marked scheduled.
            synchronized (tokenRefreshScheduler) {
                scheduled = tokenRefreshScheduler.scheduled;
            }
            if (!scheduled) {
                tokenRefreshScheduler.schedule(0L);
            }
        }
    }

    @Override
    public void runCleanup(final PendingTask task) {
        switch (this.type){
            // cancel(false) keeps a future that has not started from running, but does not
            // interrupt one already in progress.
            default:
                ((ScheduledFuture) this.payload).cancel(false);
                break;
            case 6:
                WakefulIntents.complete((Intent) this.payload);
                break;
            case 7:
                final BoundService.Request request = (BoundService.Request) this.payload;
                final int state = ServiceBinding.state;
                request.completion.set(null);
        }
    }

    /**
     * The cast to E is unchecked, and E is inferred as RuntimeException at the call site, so
     * checked exceptions leave apply() undeclared. The return type only lets the caller write
     * throw rethrow(t); the method itself never returns.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
        throw (E) e;
    }

    @Override
    public Object apply(Object o) {
        try {
            switch (this.type){
                case 0: {
                    final HttpBackend backend = (HttpBackend) this.payload;
                    final HttpBackend.Request request = (HttpBackend.Request) o;
                    final URL url = request.url;
                    if( Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.INFO)) {
                        String.format("Making request to: %s", url);
                    }
                    final HttpURLConnection connection = (HttpURLConnection) request.url.openConnection();
                    // The connect timeout is fixed at 30000 ms (30 seconds); the read timeout
                    // comes from the backend.
                    connection.setConnectTimeout( 30000 );
                    connection.setReadTimeout( backend.readTimeout );
                    connection.setDoOutput( true );
                    // Redirects are not followed automatically; the 301/302/307 branch below hands
                    // the Location back to the caller instead.
                    connection.setInstanceFollowRedirects( false );
                    connection.setRequestMethod( "POST" );
                    connection.setRequestProperty( "User-Agent", String.format( "datatransport/%s android/", "3.1.8" ) );
                    connection.setRequestProperty( "Content-Encoding", "gzip" );
                    connection.setRequestProperty( "Content-Type", "application/json" );
                    connection.setRequestProperty( "Accept-Encoding", "gzip" );
                    final String apiKey = request.apiKey;
                    if( apiKey != null) {
                        connection.setRequestProperty( "X-Goog-Api-Key", apiKey);
                    }
                    // Resources close in reverse order, so the gzip stream writes its trailer
                    // before the connection stream closes, and both close before
                    // getResponseCode(). Failures while opening the stream are caught too, since
                    // the resource initializers are inside the try.
                    try (OutputStream openOutputStream = connection.getOutputStream();
                         OutputStream outputStream = new GZIPOutputStream(openOutputStream)) {
                        final JsonEncoder encoder = backend.encoder;
                        final BatchRequest body = request.body;
                        final EncoderConfig config = encoder.config;
                        final JsonWriterContext writerContext = new JsonWriterContext( new BufferedWriter(new OutputStreamWriter(outputStream)), config.encoders, config.valueWriters, config.defaultEncoder, config.skipNulls);
                        writerContext.write(body);
                        writerContext.finish();
                        writerContext.writer.flush();
                    }
                    catch (ConnectException | UnknownHostException ex) {
                        Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.ERROR);
                        // ConnectException and UnknownHostException are subclasses of IOException,
                        // so this catch has to come before the next one. Both are reported as
                        // status 500 with no URL and zero delay.
                        return new HttpBackend.Response(500, null, 0L);
                    }
                    catch (EncodingFailureException | IOException ex) {
                        Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.ERROR);
                        // Any other encoding or write failure is reported as status 400.
                        return new HttpBackend.Response(400, null, 0L);
                    }
                    final int responseCode = connection.getResponseCode();
                    final Integer value = responseCode;
                    if(Log.isLoggable(LogHelper.tag("CctTransportBackend"), Log.INFO)) {
                        String.format("Status Code: %d", value);
                    }
                    LogHelper.debug(connection.getHeaderField("Content-Type"), "CctTransportBackend", "Content-Type: %s");
                    LogHelper.debug(connection.getHeaderField("Content-Encoding"), "CctTransportBackend", "Content-Encoding: %s");
                    // Only 301, 302 and 307 count as redirects. A missing Location header makes
                    // new URL throw, and the outer catch passes that on.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new HttpBackend.Response(responseCode, new URL(connection.getHeaderField("Location")), 0L);
                    }
                    // Any other non-200 code, such as 404 or 503, is returned unchanged with no
                    // URL and a delay of 0.
                    if (responseCode != 200) {
                        return new HttpBackend.Response(responseCode, null, 0L);
                    }
                    // The body is unzipped only when Content-Encoding is exactly "gzip". A missing
                    // header gives null, equals() returns false, and the raw stream is read.
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream inputStream2 = "gzip".equals(connection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
                        return new HttpBackend.Response(responseCode, null, LogResult.parse(new BufferedReader(new InputStreamReader(inputStream2))).delayMillis);
                    }
                }
                case 3: {
                    final SqliteEventStorage storage = (SqliteEventStorage) this.payload;
                    final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) o;
                    final EventEncoding encoding = SqliteEventStorage.defaultEncoding;
                    // Every row of log_event_dropped is deleted, then the upload timestamp is set
                    // from the storage clock through the same database handle.
                    sqLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
                    sqLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + storage.clock.getTime()).execute();
                    return null;
                }
                default: {
                    final Map map = (Map) this.payload;
                    final Cursor cursor = (Cursor) o;
                    final EventEncoding encoding = SqliteEventStorage.defaultEncoding;
                    // Rows are grouped by the long in column 0, with columns 1 and 2 forming the
                    // metadata. Rows (5, a, b) and (5, c, d) give one key 5 whose set holds both
                    // entries.
                    while (cursor.moveToNext()) {
                        final long key = cursor.getLong(0);
                        // get() and put() both box the long to a Long, so a lookup finds earlier
                        // insertions. A set is created only the first time a key appears.
                        Set set = (Set) map.get(key);
                        if (set == null) {
                            set = new HashSet();
                            map.put(key, set);
                        }
                        set.add(new SqliteEventStorage.EventMetadata(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                }
            }
        }
        catch (Throwable t) {
            // Every failure, including the checked IOException from the network case, is rethrown
            // unchanged rather than wrapped.
            throw rethrow(t);
        }
    }
}
