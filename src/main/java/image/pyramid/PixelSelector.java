package image.pyramid;

/**
 * Интерфейс фильтра для выборки значений.
 */
public interface PixelSelector
{
    /** Объект-компаньон с экземпляром по умолчанию. */
    PixelSelectorHolder DEFAULT = PixelSelectorHolder.INSTANCE;

    /**
     * Проверка значения.
     *
     * @param value Проверяемое значение.
     * @return Признак значения, вошедшего в выборку.
     */
    boolean accept(int value);

    /**
     * Проверка соседнего значения.
     *
     * @param value Проверяемое значение.
     * @return Признак значения, вошедшего в выборку.
     */
    boolean acceptNeighbor(int value);

    /**
     * Проверка граничного значения.
     *
     * @param value Проверяемое значение.
     * @return Признак значения, вошедшего в выборку.
     */
    boolean acceptBorder(int value);
}
