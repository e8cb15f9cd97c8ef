/*
 * Tests two certificate-field helpers. PereduexpcerttypeFieldEnum.getSelectProperties chooses
 * select properties by certificate type id. EduCertExtHelper.getEduCertDto returns the given
 * fields only once an extension is registered with HRPlugInProxyFactory.
 */
package kd.sdk.hr.hspm.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import kd.hr.hbp.business.service.diff.HRPlugInProxyFactory;
import kd.sdk.hr.hspm.common.dto.DrawFormFieldDto;
import kd.sdk.hr.hspm.common.enums.PereduexpcerttypeFieldEnum;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.DefaultEduCertFieldExtendImpl;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.EduCertExtHelper;
import kd.sdk.hr.hspm.formplugin.web.file.ermanfile.ext.service.edu.cert.IEduCertFieldExtend;

class EduCertTest {

    @AfterEach
    void unregister() {
        // Clears registrations after each test so the default extension registered below does not
        // leak into other tests.
        HRPlugInProxyFactory.clear();
    }

    @Test
    void selectPropertiesByCertificateTypeWithExtensionFields() {
        // Type 1030 puts authcertnumber first, while type 77 gives number. Both end with
        // description,certlevel.
        assertEquals("authcertnumber,description,certlevel", PereduexpcerttypeFieldEnum.getSelectProperties(1030L));
        assertEquals("number,description,certlevel", PereduexpcerttypeFieldEnum.getSelectProperties(77L));
    }

    @Test
    void certificateFieldsThroughTheDefaultExtension() {
        Map<Long, List<DrawFormFieldDto>> fields = Collections.singletonMap(1010L,
                Collections.singletonList(new DrawFormFieldDto().setField("number")));
        // With no extension registered the result is empty. After registering the default
        // implementation under EDU_CERT_FIELD_KEY, the same map comes back equal.
        assertTrue(EduCertExtHelper.getEduCertDto(EduCertExtHelper.SOURCE_ERMFILE_PC, fields).isEmpty());
        HRPlugInProxyFactory.register(IEduCertFieldExtend.EDU_CERT_FIELD_KEY, new DefaultEduCertFieldExtendImpl());
        assertEquals(fields, EduCertExtHelper.getEduCertDto(EduCertExtHelper.SOURCE_ERMFILE_PC, fields));
    }
}
