package androidx.databinding;

/**
 * What the data-binding compiler generates for this app: the mapper DataBindingUtil creates, which
 * hands every layout to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new kr.co.telvonix.nim.DataBinderMapperImpl());
  }
}
