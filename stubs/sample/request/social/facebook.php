{"data":[
 {"id":"111_201","type":"photo","message":"Caravana para o clássico de domingo:\ninscrições abertas","picture":"http://app.club.example/img/foto.png","created_time":"2030-02-10T18:30:00+0000"},
 {"id":"111_202","type":"status","message":"Bom dia, torcida!","created_time":"2030-02-09T09:00:00+0000"},
 {"id":"111_203","type":"link","caption":"Nova camisa na loja","picture":"http://app.club.example/img/foto.png","created_time":"2030-02-08T12:00:00+0000"}
]}
