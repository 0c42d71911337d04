package app.result;

import java.io.Serializable;

import kotlin.random.Random;

/**
 * instance is the platform's default random, Kotlin's Random.Default. Fallback hands each compute()
 * call to it.
 */
public abstract class Source {
	public static final Source.Fallback FALLBACK = new Source.Fallback();
	public static final Random instance = Random.Default;
	
	public abstract int compute();
	
	public static final class Fallback extends Source implements Serializable {
		@Override
		public final int compute() {
			return Source.instance.nextInt();
		}
	}
}
