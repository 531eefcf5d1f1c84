/*
 * Exposes a table's or column's metadata as named string properties read through one getProperty
 * call; the default getters give typed views of the known names, with defaults for absent flags
 * and sizes. The nested Builder gathers properties and other: attributes, and build copies them
 * into a case-insensitive map behind an anonymous ColumnDef whose getProperty reads that map.
 */
package WeltaTra;

import java.util.Hashtable;
import java.util.TreeMap;

/**
 * What the driver knows of a table or column of Monday, as named properties (e.g. "other:BoardId"). A column's
 * properties are named as its metadata row names them (ColumnName, IsKey, DataTypeName, ...); its other: attributes
 * are its extra properties.
 */
public interface ColumnInfo {
	String getProperty(String name);

	/**
	 * Each of these string getters returns null when the property is absent.
	 */
	default String getTableName() { return getProperty("TableName"); }
	default String getCatalog() { return getProperty("BaseCatalogName"); }
	default String getSchema() { return getProperty("BaseSchemaName"); }
	default String getColumnName() { return getProperty("ColumnName"); }
	default String getDataTypeName() { return getProperty("DataTypeName"); }
	default String getDescription() { return getProperty("Description"); }
	default String getTableType() { return getProperty("TableType"); }
	default String getInternalName() { return getProperty("other:internalname"); }
	default String getFilterName() { return getProperty("other:filtername"); }
	default String getAggregate() { return getProperty("other:aggregate"); }
	default String getValues() { return getProperty("Values"); }
	default String getDefaultValue() { return getProperty("default"); }
	default String getReferences() { return getProperty("References"); }
	default String getPrecision() { return getProperty("NumericPrecision"); }
	default String getScale() { return getProperty("NumericScale"); }
	/**
	 * -1 is the fallback passed to StringUtils.toInt when ColumnSize is absent.
	 */
	default int getColumnSize() { return StringUtils.toInt(getProperty("ColumnSize"), -1); }
	/**
	 * Each flag reads false when its property is absent.
	 */
	default boolean isKey() { return flag("IsKey"); }
	default boolean isReadOnly() { return flag("IsReadOnly"); }
	default boolean isRequired() { return flag("IsRequired"); }
	default boolean isForcedRequired() { return flag("other:isrequired"); }
	default boolean isDbGenerated() { return flag("IsDBGenerated"); }
	default boolean isHidden() { return flag("IsHidden"); }
	default boolean isPseudoColumn() { return flag("IsPseudoColumn"); }
	default boolean isFilterable() { return flag("other:filterable"); }
	default boolean isStandardColumn() { return flag("IsStandardColumn"); }

	/** IsNullable, null when not known. */
	default Boolean getNullable() {
		// Unlike the flags, absence gives null; Boolean.valueOf turns any text other than "true",
		// in any case, into false.
		String value = getProperty("IsNullable");
		return value == null ? null : Boolean.valueOf(value);
	}

	/** The column's other: attributes other than those named above. */
	default Hashtable<String, String> getExtraProperties() {
		// A fresh empty table each call, so changes to it are not kept.
		return new Hashtable<String, String>();
	}

	private boolean flag(String name) {
		// false is the default handed to StringUtils.toBoolean for an absent property.
		return StringUtils.toBoolean(getProperty(name), false);
	}

	/** Builds the ColumnInfo of a column; a clone starts another column with the same values. */
	static class Builder implements Cloneable {
		/**
		 * Properties under their metadata names; build lets these override an attribute of the
		 * same name.
		 */
		private Hashtable<String, String> properties = new Hashtable<String, String>();
		/** The column's other: attributes, its extra properties. */
		Hashtable<String, String> attributes = new Hashtable<String, String>();
		/**
		 * name and description are held apart and written last in build, so they override any
		 * property or attribute of the same name.
		 */
		String name;
		String description;

		private Builder set(String name, Object value) {
			// A null value leaves any earlier value in place; other values are stored as text,
			// true as "true" and 12 as "12".
			if (value != null)
				properties.put(name, String.valueOf(value));
			return this;
		}

		public Builder columnName(String v) { name = v; return this; }
		public Builder tableName(String v) { return set("TableName", v); }
		public Builder catalog(String v) { return set("BaseCatalogName", v); }
		public Builder schema(String v) { return set("BaseSchemaName", v); }
		public Builder key(boolean v) { return set("IsKey", v); }
		public Builder dataTypeName(String v) { return set("DataTypeName", v); }
		public Builder description(String v) { description = v; return this; }
		/**
		 * Takes a Boolean, so passing null leaves the flag unset and isFilterable reads false.
		 */
		public Builder filterable(Boolean v) { return set("other:filterable", v); }
		public Builder internalName(String v) { return set("other:internalname", v); }
		public Builder filterName(String v) { return set("other:filtername", v); }
		public Builder aggregate(String v) { return set("other:aggregate", v); }
		public Builder hidden(boolean v) { return set("IsHidden", v); }
		public Builder columnSize(int v) { return set("ColumnSize", v); }
		public Builder readOnly(boolean v) { return set("IsReadOnly", v); }
		public Builder required(boolean v) { return set("IsRequired", v); }
		public Builder forcedRequired(boolean v) { return set("other:isrequired", v); }
		public Builder references(String v) { return set("References", v); }
		public Builder values(String v) { return set("Values", v); }
		public Builder defaultValue(String v) { return set("default", v); }
		public Builder pseudoColumn(boolean v) { return set("IsPseudoColumn", v); }
		public Builder precision(String v) { return set("NumericPrecision", v); }
		public Builder scale(String v) { return set("NumericScale", v); }
		public Builder dbGenerated(boolean v) { return set("IsDBGenerated", v); }
		public Builder standardColumn(boolean v) { return set("IsStandardColumn", v); }
		public Builder nullable(boolean v) { return set("IsNullable", v); }

		/** An other: attribute of the column, one of its extra properties. */
		public Builder property(String name, String value) {
			// A null value is skipped, as in set.
			if (value != null)
				attributes.put(name, value);
			return this;
		}

		@Override
		public Object clone() {
			try {
				// Object.clone copies fields shallowly, so both tables are copied here; without
				// that the copy and the original would share and change each other's maps.
				Builder copy = (Builder) super.clone();
				copy.properties = new Hashtable<String, String>(properties);
				copy.attributes = new Hashtable<String, String>(attributes);
				return copy;
			} catch (CloneNotSupportedException e) {
				// Builder implements Cloneable, so this is not reached.
				throw new IllegalStateException(e);
			}
		}

		/** The column; its properties are found without regard to case. */
		public ColumnDef build() {
			// Later puts win: with attribute tablename=a and property TableName=b, the
			// case-insensitive map keeps b, and name and description override both.
			TreeMap<String, String> all = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			all.putAll(attributes);
			all.putAll(properties);
			if (name != null)
				all.put("ColumnName", name);
			if (description != null)
				all.put("Description", description);
			// A copy taken at build, so later property calls on the builder do not reach the built
			// column; each getExtraProperties call returns this same table.
			Hashtable<String, String> others = new Hashtable<String, String>(attributes);
			return new ColumnDef() {
				@Override
				public String getProperty(String name) {
					// Lookup ignores case: getProperty("iskey") finds the IsKey value.
					return all.get(name);
				}

				@Override
				public Hashtable<String, String> getExtraProperties() {
					return others;
				}
			};
		}
	}
}
