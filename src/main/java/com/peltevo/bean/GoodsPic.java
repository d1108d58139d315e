/*
 * Holds three URL strings, s_url, m_url and l_url, set together through the constructor or one at
 * a time through the setters.
 */
package com.peltevo.bean;

public class GoodsPic {
        private String s_url;
        private String m_url;
        private String l_url;

        /**
         * Argument order is s_url, m_url, l_url; all three are strings, so swapping two compiles
         * and stores them in the wrong fields.
         */
        public GoodsPic(String s_url, String m_url, String l_url) {
                this.s_url = s_url;
                this.m_url = m_url;
                this.l_url = l_url;
        }

        public GoodsPic() {
        }

        /**
         * Prints the three fields in declaration order, each in single quotes; nulls show as
         * 'null'.
         */
        @Override
        public String toString() {
                return "GoodsPic{" +
                        "s_url='" + s_url + '\'' +
                        ", m_url='" + m_url + '\'' +
                        ", l_url='" + l_url + '\'' +
                        '}';
        }

        public String getS_url() {
                return s_url;
        }

        public void setS_url(String s_url) {
                this.s_url = s_url;
        }

        public String getM_url() {
                return m_url;
        }

        public void setM_url(String m_url) {
                this.m_url = m_url;
        }

        public String getL_url() {
                return l_url;
        }

        public void setL_url(String l_url) {
                this.l_url = l_url;
        }
}
