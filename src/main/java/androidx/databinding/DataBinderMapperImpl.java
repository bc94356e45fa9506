/*
 * Registering in the constructor means the app's own mapper is in place before any lookup reaches
 * the merged mapper.
 */
package androidx.databinding;

/**
 * The mapper DataBindingUtil loads by this name (the data-binding compiler generates it): hands on
 * to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new pt.fenbevio.grid.DataBinderMapper());
    }
}
