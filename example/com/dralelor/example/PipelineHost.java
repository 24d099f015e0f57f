// The host's part: wires the pipelets to the stand-ins in stubs/ and runs them on one pipeline dictionary.
package com.dralelor.example;

import com.codahale.metrics.MetricRegistry;
import com.dralelor.beehive.bts.capi.orderprocess.LineItemGroup;
import com.dralelor.beehive.bts.capi.orderprocess.OrderProcessMgr;
import com.dralelor.beehive.bts.capi.orderprocess.basket.Basket;
import com.dralelor.beehive.bts.capi.orderprocess.inventory.ReservationCalculatorFacade;
import com.dralelor.beehive.bts.internal.orderprocess.BasketValidator;
import com.dralelor.beehive.core.capi.domain.DomainProvider;
import com.dralelor.beehive.core.capi.pipeline.Pipelet;
import com.dralelor.beehive.core.capi.pipeline.PipelineDictionary;
import com.dralelor.beehive.orm.capi.transaction.Transaction;
import com.dralelor.component.impex.atsis.AtSISFileTransfer;
import com.dralelor.component.impex.atsis.AtSISImportResultLogging;
import com.dralelor.component.impex.atsis.AtSISInventoryExport;
import com.dralelor.component.impex.internal.ImpexUnitFactory;
import com.dralelor.core.metric.MetricRegistryHolder;
import com.dralelor.kernel.config.FeatureToggles;
import com.dralelor.kernel.security.CryptoIOProvider;
import com.dralelor.pipelet.impex.ImportInventoryLists;
import com.dralelor.pipelet.order.CreateOrder;
import com.dralelor.pipelet.order.CreateOrder2;
import com.dralelor.pipelet.order.ReserveInventoryForOrder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Holds one Spring context and one dictionary for its whole life, so each pipelet run through run
 * sees the stock, orders and dictionary entries left by the runs before it.
 */
public class PipelineHost {

	/**
	 * Only these four classes can be run; run matches a name against the simple class name, so
	 * CreateOrder and CreateOrder2 are told apart by their exact names.
	 */
	private static final List<Class<? extends Pipelet>> PIPELETS = List.of(ImportInventoryLists.class,
			CreateOrder.class, CreateOrder2.class, ReserveInventoryForOrder.class);

	public final AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
	public final PipelineDictionary dict = new PipelineDictionary();
	/**
	 * The same map instance is handed to every pipelet; its values stay the raw text, so Basket is
	 * a string here even though the dictionary holds a parsed Basket.
	 */
	private final Map<String, Object> configuration = new HashMap<>();

	/** Takes Key=Value entries, each both a dictionary entry and a configuration entry. */
	public PipelineHost(String... entries) {
		// Each registered class becomes a singleton, so the one ReservationCalculatorFacade stock
		// map is what the import writes, what the reservation draws on and what main prints at the
		// end.
		context.register(DomainProvider.class, OrderProcessMgr.class, ReservationCalculatorFacade.class,
				BasketValidator.class, Transaction.class, ImpexUnitFactory.class, FeatureToggles.class,
				CryptoIOProvider.class, AtSISFileTransfer.class, AtSISInventoryExport.class,
				AtSISImportResultLogging.class);
		context.registerBean(MetricRegistry.class, MetricRegistryHolder::getRegistry);
		// Must follow every register call and come before run, since createBean needs a refreshed
		// context to autowire from.
		context.refresh();
		for (String entry : entries) {
			// The limit of 2 keeps any later '=' in the value, so "A=b=c" gives key A and value
			// "b=c"; an entry with no '=' makes pair[1] throw ArrayIndexOutOfBoundsException.
			String[] pair = entry.split("=", 2);
			configuration.put(pair[0], pair[1]);
			dict.put(pair[0], pair[0].equals("Basket") ? basket(pair[1]) : pair[1]);
		}
	}

	/** Reads "SKU-1:2,SKU-2:1/": '/' separates shipments, ',' items; an empty part is an empty shipment. */
	public static Basket basket(String text) {
		Basket basket = new Basket();
		// The -1 limit keeps trailing empty parts, so "SKU-1:2/" gives two shipments, the second
		// one empty; without it the empty shipment would be dropped.
		for (String shipment : text.split("/", -1)) {
			LineItemGroup group = new LineItemGroup(basket);
			basket.lineItemGroups.add(group);
			for (String item : shipment.split(",")) {
				// Splitting an empty shipment on ',' yields one empty string, which this check
				// skips so the group stays empty.
				if (!item.isEmpty()) {
					String[] skuAndQuantity = item.split(":");
					// Repeated SKUs in one shipment are summed: "A:1,A:2" gives A=3. An item with
					// no ':' throws ArrayIndexOutOfBoundsException, and a quantity that is not a
					// number throws NumberFormatException.
					group.getProductLineItems().merge(skuAndQuantity[0], Integer.parseInt(skuAndQuantity[1]), Integer::sum);
				}
			}
		}
		return basket;
	}

	/** Creates the pipelet of that simple name, wires and configures it, and executes it on the dictionary. */
	public int run(String name) throws Exception {
		// Throws IllegalArgumentException for a name not listed in PIPELETS.
		Class<? extends Pipelet> type = PIPELETS.stream().filter(pipelet -> pipelet.getSimpleName().equals(name))
				.findFirst().orElseThrow(() -> new IllegalArgumentException("No pipelet " + name));
		// Builds a new instance on every call and autowires its fields from the context, so
		// pipelet fields never carry over between runs.
		Pipelet pipelet = context.getAutowireCapableBeanFactory().createBean(type);
		pipelet.setConfiguration(configuration);
		pipelet.init();
		return pipelet.execute(dict);
	}

	public static void main(String[] args) throws Exception {
		// args[0] is a comma-separated list of pipelet names and the remaining arguments are
		// Key=Value entries; with no arguments at all, copyOfRange throws.
		PipelineHost host = new PipelineHost(Arrays.copyOfRange(args, 1, args.length));
		for (String name : args[0].split(",")) {
			int code = host.run(name);
			// Any code other than PIPELET_ERROR is printed as PIPELET_NEXT.
			System.out.println(name + " returned " + (code == Pipelet.PIPELET_ERROR ? "PIPELET_ERROR" : "PIPELET_NEXT"));
			// Stops at the first error, so later names are not run; an exception thrown by run
			// ends main before anything is printed.
			if (code == Pipelet.PIPELET_ERROR) {
				break;
			}
		}
		host.dict.forEach((key, value) -> System.out.println(key + " = " + value));
		MetricRegistryHolder.getRegistry().getMeters().forEach((name, meter) -> System.out.println(name + " = " + meter.getCount()));
		host.context.getBean(ReservationCalculatorFacade.class).stock.forEach((sku, level) -> System.out.println("Stock " + sku + " = " + level));
	}
}
