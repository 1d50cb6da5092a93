package lib.common.core.func;

/** Maps a P to an R. */
public interface Mapper<P, R> {
	R map(P p);
}
