/*
 * Empty class whose only content is the data binding BindingBuildInfo annotation.
 */
package mo.gov.safp.portal;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo()
public class DataBindingTriggerClass {}
