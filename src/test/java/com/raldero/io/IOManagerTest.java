/*
 * Tests IOManager's task pipeline against PortalServer: request sending, failure reporting, the
 * URL cache, concurrent tasks, network state, and the band order of TaskPriorityQueue. Each task
 * gets an Owner that records every op code it is told of and keeps the data of a success, and
 * tests wait on done(). setUp points the cache at a fresh folder and sets mNetWorkState to 1,
 * which networkStateFollowsConnectivity shows is the wifi state. Tests that change the network
 * state therefore do not leak into the next test.
 */
package com.raldero.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

import com.raldero.io.base.IEvent;
import com.raldero.io.base.Task;
import com.raldero.io.base.TaskPriorityQueue;
import com.raldero.io.cache.ConfigCache;
import com.raldero.io.engine.RequestParams;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import portal.PortalServer;
import support.Waits;

@RunWith(RobolectricTestRunner.class)
public class IOManagerTest {

    /** A task owner that records the events it is told of and the data of its success. */
    static class Owner implements IEventHandler {
        /**
         * Holds the op codes in the order the task reported them, so tests can compare the whole
         * sequence as a string.
         */
        final List<Integer> events = new ArrayList<Integer>();
        Object data;

        @Override
        public void handleTask(Task task, int op) {
            events.add(op);
            if (op == IEvent.OP_SUCCESS) {
                data = task.getData();
            }
        }

        /**
         * A task counts as done once it has reported either finish or failure, the two ends that a
         * task can reach.
         */
        boolean done() {
            return events.contains(IEvent.OP_FINISH) || events.contains(IEvent.OP_FAIL);
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        PortalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        PortalServer.stop();
    }

    @Before
    public void setUp() {
        IOManager.mCacheDataDir = folder.getRoot().getAbsolutePath();
        IOManager.mNetWorkState = 1;
        PortalServer.clearRequests();
    }

    /**
     * Builds a task for the URL with optional parameters, hands it to IOManager with a fresh
     * Owner, and returns that Owner without waiting.
     */
    private static Owner send(String url, RequestParams params) {
        Owner owner = new Owner();
        Task task = new Task("test", url);
        task.setParameter(params);
        task.setOwner(owner);
        IOManager.getInstance().addTask(task);
        return owner;
    }

    @Test
    public void getWithParametersReachesServerAndReportsStartSuccessFinish() {
        RequestParams params = new RequestParams();
        params.put("q", "车型");
        Owner owner = send("http://wap.baidu.com/", params);
        Waits.until(owner::done);

        assertEquals("[1, 3, 6]", owner.events.toString());
        // The server's answer echoes the request's path and query, which shows that the parameter
        // was sent.
        assertTrue((String) owner.data, ((String) owner.data).contains("wap.baidu.com/?q=车型"));
        assertEquals("[GET wap.baidu.com/?q=车型]", PortalServer.requests().toString());
    }

    @Test
    public void unknownPathGivesFailure() {
        Owner owner = send("http://wap.baidu.com/missing.do", null);
        Waits.until(owner::done);
        assertTrue(owner.events.toString(), owner.events.contains(IEvent.OP_FAIL));
        assertFalse(owner.events.contains(IEvent.OP_SUCCESS));
    }

    @Test
    public void noNetworkFailsAtOnceAndSendsNothing() {
        IOManager.mNetWorkState = 0;
        Owner owner = send("http://wap.baidu.com/", null);
        // With no network, the failure is reported before addTask returns, because nothing is
        // waited on. The idle then shows that no request went out later either.
        assertEquals("[4]", owner.events.toString());
        Waits.idleFor(300);
        assertFalse(PortalServer.requests().toString().contains("wap.baidu.com/"));
    }

    @Test
    public void cachedUrlIsAnsweredFromCacheUntilStale() {
        String url = "http://wap.baidu.com/cached.html";
        // A cached bare URL is answered before addTask returns, with a single event and the cached
        // text as its data.
        ConfigCache.setUrlCache("from cache", url);
        Owner cached = send(url, null);
        assertEquals("[3]", cached.events.toString());
        assertEquals("from cache", cached.data);

        // a page with parameters never takes the bare URL's cache
        RequestParams params = new RequestParams();
        params.put("page", "2");
        Owner paged = send(url, params);
        Waits.until(paged::done);
        assertTrue(((String) paged.data).contains("page=2"));

        // older than the wifi timeout: stale, so it goes to the network
        File file = ConfigCache.delUrlCache(url);
        ConfigCache.setUrlCache("old", url);
        file.setLastModified(System.currentTimeMillis() - ConfigCache.CONFIG_CACHE_WIFI_TIMEOUT - 60000);
        Owner stale = send(url, null);
        Waits.until(stale::done);
        assertTrue(((String) stale.data).contains("<html>"));
        List<String> sent = new ArrayList<String>();
        for (String request : PortalServer.requests()) {
            if (request.contains("/cached.html")) {
                sent.add(request);
            }
        }
        // The first, cached send made no request. Only the paged send and the stale one reached
        // the server, and the bare URL went out with an empty query after '?'.
        assertEquals("[GET wap.baidu.com/cached.html?page=2, GET wap.baidu.com/cached.html?]", sent.toString());
    }

    @Test
    public void tasksInFlightTogetherEachGetTheirOwnAnswer() {
        List<Owner> owners = new ArrayList<Owner>();
        // Sends eight tasks before waiting on any of them, so they are in flight together.
        for (int i = 0; i < 8; i++) {
            RequestParams params = new RequestParams();
            params.put("n", String.valueOf(i));
            owners.add(send("http://wap.baidu.com/", params));
        }
        for (int i = 0; i < owners.size(); i++) {
            Owner owner = owners.get(i);
            Waits.until(owner::done);
            assertEquals("[1, 3, 6]", owner.events.toString());
            // The '<' right after the number makes the match end there, so each answer must carry
            // its own n.
            assertTrue((String) owner.data, ((String) owner.data).contains("/?n=" + i + "<"));
        }
    }

    @Test
    public void queueKeepsBandsInOrderAfterTakingFromTheHead() {
        TaskPriorityQueue queue = new TaskPriorityQueue();
        // Higher priority goes first, and equal priorities keep their arrival order. H1, M1, L1
        // and L2 are queued, and the two empty names drop H1 and then M1 from the head. H2 and H3
        // then go ahead of L1, and M2 goes between H3 and L1.
        for (String name : new String[] {"H1:300", "M1:200", "L1:0", "L2:0", "", "", "H2:300", "H3:300", "M2:200"}) {
            if (name.isEmpty()) {
                queue.removeElementAt(0); // as the io thread takes its next task
                continue;
            }
            add(queue, name);
        }
        assertEquals("[H2, H3, M2, L1, L2]", names(queue));
    }

    @Test
    public void queueKeepsBandsInOrderAfterRemovingATask() {
        TaskPriorityQueue queue = new TaskPriorityQueue();
        // Removes H1 by reference. M2 then still goes behind M1, since both have priority 200 and
        // M1 came first.
        Task removed = add(queue, "H1:300");
        add(queue, "M1:200");
        add(queue, "L1:0");
        queue.removeElement(removed); // a Task-typed reference
        add(queue, "H2:300");
        add(queue, "M2:200");
        assertEquals("[H2, M1, M2, L1]", names(queue));
    }

    /** Queues a task named and prioritised by "name:priority". */
    private static Task add(TaskPriorityQueue queue, String name) {
        // Splits "H1:300" into the task's name H1 and its priority 300.
        Task task = new Task(name.split(":")[0]);
        task.setPriority(Integer.parseInt(name.split(":")[1]));
        queue.addElement(task);
        return task;
    }

    private static String names(TaskPriorityQueue queue) {
        List<Object> names = new ArrayList<Object>();
        // Lists each task's getElement in queue order, the name it was built with.
        for (Task task : queue) {
            names.add(task.getElement());
        }
        return names.toString();
    }

    @Test
    public void networkStateFollowsConnectivity() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wifi gives state 1, mobile gives 2, and no active network gives 0. Each state is read
        // only after updateNetworkState is called.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUtils.updateNetworkState(context);
        assertEquals(1, IOManager.mNetWorkState);

        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        NetworkUtils.updateNetworkState(context);
        assertEquals(2, IOManager.mNetWorkState);

        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        NetworkUtils.updateNetworkState(context);
        assertEquals(0, IOManager.mNetWorkState);
    }
}
