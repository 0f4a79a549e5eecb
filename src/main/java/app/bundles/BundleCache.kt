package app.bundles

import java.util.Locale
import java.util.ResourceBundle
import java.util.TreeMap

object BundleCache
{
	private val bundles=TreeMap<String, ResourceBundle>()

	fun setLocale(loc: Locale)
	{
		Locale.setDefault(loc)

		// Clearing and reloading under the same lock keeps getBundle from reading the map while it
		// is empty.
		synchronized(bundles){
			ResourceBundle.clearCache()
			// reload every bundle that was already loaded, now for the new locale
			val names=bundles.keys.toTypedArray()
			bundles.clear()
			names.forEach{getBundle(it)}
		}
	}

	fun getBundle(name: String): ResourceBundle
	{
		synchronized(bundles)
		{
			// Only the first lookup per name loads the bundle; later calls return the cached
			// instance.
			return bundles.computeIfAbsent(name) { key ->
				ResourceBundle.getBundle(key)
			}
		}
	}
}
