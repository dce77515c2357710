import ca.fenravik.wacossusca34.Config;
import ca.fenravik.wacossusca34.ConfigLoader;
import ca.fenravik.wacossusca34.Field;

/**
 * Loads plugins/Example/config.txt into a Config that declares one field of each Field type,
 * prints each value, adds one to count and saves.
 */
public class ConfigExample {
	public static class ExampleConfig extends Config {
		@Override
		public void declare() {
			ConfigLoader.createDef(Field.STRING, "greeting");
			ConfigLoader.createDef(Field.INT, "count");
			ConfigLoader.createDef(Field.INTEGER, "limit");
			ConfigLoader.createDef(Field.DOUBLE, "rate");
			ConfigLoader.createDef(Field.BOOLEAN, "enabled");
			ConfigLoader.createDef(Field.ARRAY, "values");
			ConfigLoader.createDef(Field.LIST, "options");
		}
	}

	public static void main(String[] args) {
		Config config = ConfigLoader.load("Example", new ExampleConfig());
		for(String name : config.getAllElementNames()) {
			System.out.println(name + " = " + config.getElement(name));
		}
		Integer count = config.getElement("count");
		config.setElement(count + 1, "count");
		ConfigLoader.save(config);
	}
}
