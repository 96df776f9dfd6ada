/*
 * Lists servers from AppConfig and measures download speed for them. The constructor starts a
 * background "speed" HandlerThread for speedHandler and makes a UI handler on the main thread.
 * SpeedTestTask does blocking network reads, so it belongs on speedHandler rather than the main
 * thread. onCreate fills the servers list from config, binds it to a ServerListAdapter, and
 * requests fresh data through ServerListCallback. Speed tests update each Server in place and post
 * RefreshRunnable so the list redraws.
 */
package com.bramevik.supervpnfree.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.bramevik.supervpnfree.R;
import com.bramevik.supervpnfree.activity.adapter.ServerListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import core.app.lib.model.AppConfig;
import core.app.lib.model.Server;

public class LocationActivity extends BaseActivity {
    /**
     * A synchronized list because SpeedTestTask and the adapter both read it. setupList replaces
     * its contents but keeps this same object, which is the one handed to the adapter.
     */
    java.util.List<Server> servers = java.util.Collections.synchronizedList(new java.util.ArrayList<Server>());
    /**
     * Static, so the AppConfig loaded last by any instance is shared by all of them.
     */
    static AppConfig config;

    ServerListAdapter serverAdapter;

    private ListView serverListView;

    /**
     * While true, loadServers returns at once; this class only ever sets it.
     */
    boolean busy=false;

    private HandlerThread speedThread=new HandlerThread("speed");
    Handler speedHandler = null;
    private Handler uiHandler;

    /**
     * Highest speed returned by measureSpeed during this activity's life.
     */
    private double maxSpeed;

    core.app.lib.net.ResponseCallback<core.app.lib.model.ServerListResult> serverCallback;

    /**
     * The thread must be started before getLooper, which waits for its looper. The no-argument
     * Handler binds to the looper of the thread constructing the activity, the main thread.
     */
    public LocationActivity(){
        speedThread.start();
        speedHandler = new Handler(speedThread.getLooper());
        uiHandler = new Handler();
        serverCallback=new ServerListCallback(this);
    }

    // Downloads the test files of one server and records the measured speed
    class SpeedTestTask implements Runnable {
        private core.app.lib.model.SpeedTestRequest speedTest;
        private Server server;
        private double totalSpeed=0.0;

        public SpeedTestTask(core.app.lib.model.SpeedTestRequest speedTest) {
            this.speedTest=speedTest;

            // The server is found by equals in the current list, so results land on the object the
            // adapter shows. If no equal server remains, server stays null and run does nothing.
            int index=servers.indexOf(speedTest.getServer());

            if(index!=-1){
                server=servers.get(index);
            }
        }

        @Override
        public void run() {
            if(server==null){
                return;
            }

            // The finally block always stores the speed and clears the testing flag, even if a
            // file fails to open or read.
            server.setTesting(true);

            try {
                for(core.app.lib.model.SpeedFile f:speedTest.getFiles()) {
                    core.app.lib.net.HttpRequest request = new core.app.lib.net.HttpRequest();
                    request.setHost(f.getHost());
                    request.setPath("/api/speedTest.file");

                    InputStream is = core.app.lib.net.HttpClient.openStream(request);

                    if (is != null) {
                        // try-with-resources closes each stream; a read error on one file is
                        // printed and the loop moves on to the next file.
                        try (InputStream in = is) {
                            // Each file's result replaces totalSpeed, so the stored value is the
                            // speed of the last file that returned a stream.
                            totalSpeed = measureSpeed(in, server);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            finally {
                server.setSpeed(totalSpeed);
                server.setTesting(false);
            }
        }
    }

    // Reads the stream for at most 6 seconds and reports the throughput in bits per second
    private double measureSpeed(InputStream is, Server server) throws IOException {
        long start=Calendar.getInstance().getTimeInMillis();
        long received=0;
        byte[] buf=new byte[2048];
        long now;

        double speed=0;

        int len = 0;

        while ((len = is.read(buf)) != -1) {
            received += len;

            now = Calendar.getInstance().getTimeInMillis();
            // Skips the division while no millisecond has passed, which avoids dividing by zero on
            // the first reads; speed stays 0 until time moves.
            if (now > start) {
                // Cumulative rate: bytes so far times 8 bits, times 1000, over elapsed ms.
                // Example: 750000 bytes after 3000 ms gives 750000*8*1000/3000 = 2000000 bits per
                // second.
                speed = received * 8.0 * 1000 / (now - start);

                server.setSpeed(speed);

                // Every read of up to 2048 bytes posts a refresh, so the list may be asked to
                // redraw many times per second.
                notifyUi();
            }

            // Checked only after a read returns, so a slow read can run past 6000 ms; the last
            // computed speed is still returned.
            if (now - start > 6000) {
                break;
            }
        }

        if(speed>maxSpeed)  {
            maxSpeed=speed;
        }
        return speed;
    }

    private void setupList(){
        config = AppConfig.getInstance(this);

        servers.clear();
        servers.addAll(config.getServers());

        serverListView=findViewById(R.id.listView_server);

        serverAdapter=new ServerListAdapter(this, servers, new ServerSelectListener(this));

        serverListView.setAdapter(serverAdapter);
    }

    /**
     * Always posts to uiHandler, so adapter work runs on the main thread whichever thread calls
     * this.
     */
    void notifyUi(){
        uiHandler.post(new RefreshRunnable(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        setupList();
        // setupList must run first because it sets config, which loadServers reads.
        loadServers();
    }

    // Fetches the server list unless a fetch or speed test is still running
    private void loadServers() {
        if (busy) {
            return;
        }
        busy = true;
        core.app.lib.model.UserAccount account = config.getUserAccount();
        core.app.lib.net.HttpRequest request = new core.app.lib.net.HttpRequest();
        request.setHosts(config.getHosts());
        request.setPath("/api/server/list.json");
        request.addParam("username", account.getUsername());
        request.addParam("password", account.getPassword());
        core.app.lib.net.HttpClient.send(request, serverCallback);
    }

    @Override
    protected void onDestroy() {
        // quit stops the speed looper and drops pending tasks; a task already inside its read loop
        // keeps going until that loop ends.
        speedThread.quit();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        // Refresh goes through loadServers, so it is ignored while busy is set.
        if (id == R.id.action_refresh) {
            loadServers();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_location, menu);
        return super.onCreateOptionsMenu(menu);
    }

}
