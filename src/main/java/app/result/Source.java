package app.result;

import java.io.Serializable;

import platform.Platform;

/**
 * instance is resolved once from Platform when Source loads. Fallback hands each compute() call to
 * it.
 */
public abstract class Source {
	public static final Source.Fallback FALLBACK = new Source.Fallback();
	public static final Source instance = Platform.implementation.defaultSource();
	
	public abstract int compute();
	
	public static final class Fallback extends Source implements Serializable {
		@Override
		public final int compute() {
			return Source.instance.compute();
		}
	}
}
