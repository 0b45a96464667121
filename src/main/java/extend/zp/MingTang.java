package extend.zp;

/**
 * 名堂
 */
public class MingTang {
}
