/*
 * Drives the four pipelets through a PipelineHost and checks their return codes, the dictionary,
 * the shared stock map, and the meters in MetricRegistryHolder. JUnit makes a new instance for
 * each test, so every test starts from a fresh context whose dictionary holds only ImportFile and
 * the basket. Tests that need stock run ImportInventoryLists first. export and log capture what
 * the import log writes to standard output, and export turns the AtSISWrite toggle on through
 * system properties.
 */
package com.dralelor.pipelet;

import static com.dralelor.beehive.core.capi.pipeline.Pipelet.PIPELET_ERROR;
import static com.dralelor.beehive.core.capi.pipeline.Pipelet.PIPELET_NEXT;
import static org.junit.jupiter.api.Assertions.*;

import com.dralelor.beehive.bts.capi.orderprocess.fulfillment.Order;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.beehive.core.capi.pipeline.PipeletExecutionException;
import com.dralelor.beehive.orm.capi.transaction.Transaction;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.example.PipelineHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class PipeletsTest {

	/**
	 * "SKU-1:2/" gives two shipments: {SKU-1=2} and an empty one.
	 */
	final PipelineHost host = new PipelineHost("ImportFile=example/inventory.txt", "Basket=SKU-1:2/");
	/**
	 * This is the live map of the context's facade, so assertions see every change the pipelets
	 * make.
	 */
	final Map<String, Integer> stock = host.context.getBean(ReservationCalculatorFacade.class).stock;
	@TempDir
	Path inbox;

	long count(String meter) {
		return MetricRegistryHolder.getRegistry().meter("api.pipelet.usage.CreateOrder." + meter).getCount();
	}

	@Test
	void createOrder() throws Exception {
		// Meters live in MetricRegistryHolder rather than in the host, so they may carry counts
		// from other tests; only the increase is asserted.
		long provided = count("OrderNoProvided"), sequence = count("OrderNoSequence");
		host.dict.put("OrderNo", "1001");
		host.run("ImportInventoryLists");
		host.run("ReserveInventoryForOrder");
		assertEquals(PIPELET_NEXT, host.run("CreateOrder"));
		assertNull(host.dict.get("Basket"));
		// NEW shows the order was placed, and the list holds only the filled shipment, so the
		// empty one does not reach the order; "reserved until" comes from the reservation run just
		// before.
		assertTrue(host.dict.get("Order").toString().startsWith("Order 1001 NEW customer null [{SKU-1=2}] reserved until"));
		host.dict.remove("OrderNo");
		host.dict.put("Basket", PipelineHost.basket("SKU-2:1"));
		// Without OrderNo, the order number is expected to come from the sequence, which is
		// counted by the second meter.
		assertEquals(PIPELET_NEXT, host.run("CreateOrder"));
		assertEquals(provided + 1, count("OrderNoProvided"));
		assertEquals(sequence + 1, count("OrderNoSequence"));
	}

	@Test
	void createOrderRejects() throws Exception {
		host.dict.put("OrderNo", "7");
		Object basket = host.dict.remove("Basket");
		// With no Basket in the dictionary the pipelet throws instead of returning a code.
		assertThrows(PipeletExecutionException.class, () -> host.run("CreateOrder"));
		host.dict.put("Basket", PipelineHost.basket("/"));
		// Two empty shipments hold no product, so the order is refused.
		assertEquals(PIPELET_ERROR, host.run("CreateOrder"));
		host.dict.put("Basket", basket);
		assertEquals(PIPELET_NEXT, host.run("CreateOrder"));
		host.dict.put("Basket", basket);
		// The basket already turned into an order cannot be used again.
		assertEquals(PIPELET_ERROR, host.run("CreateOrder"));
		host.dict.put("Basket", PipelineHost.basket("SKU-1:1"));
		host.dict.remove("Order");
		// A fresh valid basket still fails because order number 7 is already taken; the assertion
		// below shows a failed run puts no Order.
		assertEquals(PIPELET_ERROR, host.run("CreateOrder"));
		assertNull(host.dict.get("Order"));
	}

	@Test
	void createOrder2() throws Exception {
		assertEquals(PIPELET_NEXT, host.run("CreateOrder2"));
		// Unlike CreateOrder, which leaves NEW, CreateOrder2 leaves the order CREATED.
		assertEquals("CREATED", ((Order) host.dict.get("Order")).getOrderStatus().name());
	}

	@Test
	void reserveInventoryForOrder() throws Exception {
		host.run("ImportInventoryLists");
		assertEquals(PIPELET_NEXT, host.run("ReserveInventoryForOrder"));
		// 10 imported minus the 2 of the default basket gives 8.
		assertEquals(8, stock.get("SKU-1"));
		host.dict.put("Basket", PipelineHost.basket("SKU-1:1/SKU-2:6"));
		assertEquals(PIPELET_ERROR, host.run("ReserveInventoryForOrder"));
		// SKU-2 asks for 6 but only 5 are in stock, so nothing is taken: SKU-1 stays at 8 and
		// all-or-nothing holds.
		assertEquals(Map.of("SKU-1", 8, "SKU-2", 5, "SKU-3", 0), stock);
		host.context.getBean(Transaction.class).runInTransaction(() ->
				assertThrows(RuntimeException.class, () -> host.run("ReserveInventoryForOrder")));
	}

	@Test
	void importInventoryLists() throws Throwable {
		assertEquals(PIPELET_NEXT, host.run("ImportInventoryLists"));
		assertEquals(Map.of("SKU-1", 10, "SKU-2", 5, "SKU-3", 0), stock);
		host.dict.put("ImportFile", "example/none.txt");
		assertEquals(PIPELET_ERROR, host.run("ImportInventoryLists"));
		host.dict.remove("ImportFile");
		assertEquals(PIPELET_ERROR, host.run("ImportInventoryLists"));
		assertEquals("IMPEX_FILE_NOT_FOUND {ImportFile=null}", status());
		// A lone byte that is not valid UTF-8, the charset Files.readAllLines uses by default, so
		// reading fails with UncheckedIOException; the log check shows the end of the import is
		// still logged.
		host.dict.put("ImportFile", Files.write(inbox.resolve("latin1.txt"), new byte[] {(byte) 0xC4}).toString());
		assertTrue(log(() -> assertThrows(UncheckedIOException.class, () -> host.run("ImportInventoryLists")))
				.contains("INVENTORY IMPORT ended"));
	}

	String status() {
		return host.dict.get("ImportStatus").toString();
	}

	/** Runs the import with the AtSIS toggle on and returns its log. */
	String export(int code) throws Throwable {
		System.setProperty("feature.toggles", "AtSISWrite");
		// atsis.inbox is read from the current inbox field, so reassigning inbox before a call
		// redirects that export; only feature.toggles is cleared afterwards, so later runs have
		// the toggle off.
		System.setProperty("atsis.inbox", inbox.toString());
		try {
			return log(() -> assertEquals(code, host.run("ImportInventoryLists")));
		} finally {
			System.clearProperty("feature.toggles");
		}
	}

	static String log(Executable run) throws Throwable {
		PrintStream stdout = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Standard output is restored in finally even when the assertion inside fails.
		System.setOut(new PrintStream(log));
		try {
			run.execute();
		} finally {
			System.setOut(stdout);
		}
		return log.toString();
	}

	static boolean workingDirExists(String log) {
		// Takes the path logged after "export written to" and checks its parent, the export's
		// working directory; a log without that text makes the index throw.
		return Files.exists(Path.of(log.split("export written to ")[1].lines().findFirst().get()).getParent());
	}

	@Test
	void atSISExport() throws Throwable {
		String log = export(PIPELET_NEXT);
		// The stock is written in SKU order, one "SKU;quantity" per line, and copied into the
		// inbox.
		assertEquals(List.of("SKU-1;10", "SKU-2;5", "SKU-3;0"), Files.readAllLines(inbox.resolve("inventory.txt")));
		assertTrue(log.contains("AtSIS received 3 records"));
		// The working directory is removed after a successful transfer.
		assertFalse(workingDirExists(log));
		inbox = inbox.resolve("missing");
		// Copying into a folder that does not exist fails, the run returns an error, and the
		// working directory is still removed.
		assertFalse(workingDirExists(export(PIPELET_ERROR)));
		assertEquals("IMPEX_INTERNAL_ERROR {At location=executeAtsisInventoryExport}", status());
	}

	@Test
	void malformedLineImportsAndExportsNothing() throws Throwable {
		host.dict.put("ImportFile", Files.writeString(inbox.resolve("list.txt"), "SKU-1;4\nSKU-2\n").toString());
		inbox = inbox.resolve("missing");
		// The second line has no quantity, so the import stops with a parse error before any
		// export.
		assertTrue(export(PIPELET_ERROR).contains("[ERROR] Malformed line: SKU-2"));
		assertEquals("IMPEX_PARSE_ERROR {Malformed line=SKU-2}", status());
		// Levels are collected before any is stored, so the valid first line leaves no trace
		// either.
		assertTrue(stock.isEmpty());
	}
}
