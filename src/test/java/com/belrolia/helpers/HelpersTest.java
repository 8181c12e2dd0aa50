package com.belrolia.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrolia.helpers.network.HttpDownloader;
import com.belrolia.helpers.network.HttpFileDownloader;
import com.belrolia.helpers.network.HttpTextReaderWithAuth;
import com.belrolia.helpers.utils.Algorithms;
import com.belrolia.helpers.utils.StringUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The helper library's sorting, searching, string and download helpers on plain input. */
public class HelpersTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private volatile String authorization;

	/** Serves "hello" at every path and keeps the last Authorization header. */
	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Written on the server's thread and read on the test thread, hence volatile.
			authorization = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static class Item {
		final int key;

		Item(int key) {
			this.key = key;
		}
	}

	/**
	 * The timeout turns a sort that never ends on equal keys into a failure.
	 */
	@Test(timeout = 10000)
	public void algorithmsAndStrings() {
		// Distinct objects, many comparing equal: the pivots compare equal but are not the same object.
		Item[] items = new Item[40];
		for (int i = 0; i < items.length; i++) {
			// Every tenth item has key 1: 36 zeros and 4 ones out of 40.
			items[i] = new Item(i % 10 == 9 ? 1 : 0);
		}
		Comparator<Item> byKey = (a, b) -> Integer.compare(a.key, b.key);
		Algorithms.dualPivotQuickSort(items, byKey);
		assertTrue(Algorithms.isAscending(items, byKey));

		// A partial match of the pattern comes before the whole one.
		String[] text = { "B", "B", "C", "A", "B", "C" };
		// Zero-based: "A B C" starts at index 3, after the partial "B C" at indexes 1 and 2.
		assertEquals(3, Algorithms.bmSearch(text, String::compareTo, new String[] { "A", "B", "C" }));

		// An empty array gives an empty string with no separator.
		assertEquals("", StringUtils.merge(", ", new String[0]));
	}

	@Test(timeout = 20000)
	public void downloaders() throws Exception {
		// Canceling the first URL leaves the second to download.
		final List<String> events = new ArrayList<String>();
		HttpDownloader downloader = new HttpDownloader() {
			@Override
			public void onStartNew() {
				events.add("start");
			}

			@Override
			public void onDataDownloaded(byte[] buffer, int startIndex, int count) {
				events.add("data");
				// Two events means the first data block of the first URL, so the cancel lands
				// inside that download.
				if (events.size() == 2) {
					cancelCurrent();
				}
			}

			@Override
			public void onCanceled() {
				events.add("canceled");
			}
		};
		downloader.addUrl(base + "a");
		downloader.addUrl(base + "b");
		downloader.run();
		// After the cancel, the second URL still starts and delivers its data.
		assertEquals("[start, data, canceled, start, data]", events.toString());

		// A target that already holds a file is refused and left as it was.
		File existing = folder.newFile("existing.txt");
		Files.write(existing.toPath(), "keep".getBytes(StandardCharsets.UTF_8));
		HttpFileDownloader fileDownloader = new HttpFileDownloader();
		fileDownloader.addUrl(base + "c", existing.getPath());
		fileDownloader.run();
		assertEquals("keep", new String(Files.readAllBytes(existing.toPath()), StandardCharsets.UTF_8));

		// Basic authorization reaches the server.
		final String[] text = new String[1];
		HttpTextReaderWithAuth reader = new HttpTextReaderWithAuth("utf-8") {
			@Override
			public void onTextReceived(String received) {
				text[0] = received;
			}
		};
		reader.addUrl(base + "d", "user", "pass");
		reader.run();
		assertEquals("hello", text[0]);
		// Basic credentials are the Base64 of "user:pass".
		assertEquals("Basic dXNlcjpwYXNz", authorization);
	}
}
