[
 {"even_codi":"11","even_usua":"1","even_titu":"Caravana para a final","even_desc":"Saída da sede","even_loca":"Sede da torcida","even_ende":"Rua Exemplo, 100","even_cidd":"Brasília","even_data":"2030-03-10","even_hora":"14:00:00","even_valo":"R$ 50,00","even_orga":"Diretoria","even_mail":"diretoria@club.example","even_fone":"(61) 3333-4444","even_imag":""},
 {"even_codi":"12","even_usua":"1","even_titu":"Churrasco da torcida","even_desc":"Confraternização","even_loca":"Clube","even_ende":"","even_cidd":"Brasília","even_data":"2030-04-02","even_hora":"12:30:00","even_valo":"","even_orga":"","even_mail":"","even_fone":"","even_imag":""}
]
